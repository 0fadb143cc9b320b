/*
 * Common contract for option tabs: defaults, validation message, initial focus.
 */
package valtetix.appcoe.ada.ui.tabs;

public interface AdaChangerTab {

    public void setDefaults();

    public String getErrorMessage();

    public void setControlFocus();
}
