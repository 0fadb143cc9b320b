/*
 * Stand-in for Eclipse CDT's C model element (CDT is not served here). Only what this plug-in
 * uses: the type a project adapts to.
 */
package org.eclipse.cdt.core.model;

/**
 * Declares no members, unlike CDT's ICElement, which declares getElementName, getElementType and
 * more.
 */
public interface ICElement {
}
