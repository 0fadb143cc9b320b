#!/bin/bash
# Starts the Eclipse IDE workbench with this plug-in installed. The IDE's installation folder is
# target/ide: it holds tools/ada (copied from the stand-ins in stubs/tools/ada) and license/.
# usage: ./run-ide.sh   (needs a display; env: JAVA=java, VMARGS="...")
set -euo pipefail
cd "$(dirname "$0")"
IDE=$PWD/target/ide; LIB=$IDE/lib; JAR=target/valtetix.appcoe.ada-1.0.0-SNAPSHOT.jar
# 1. the bundle, built when missing or older than its sources, and the runtime bundles
if [ ! -f $JAR ] || [ -n "$(find src/main stubs/src plugin.xml META-INF templates icons -newer $JAR | head -1)" ]; then
  ./mvnw -B -q -DskipTests package
fi
[ -d "$LIB" ] || ./mvnw -B -q dependency:copy-dependencies -DincludeScope=runtime -DoutputDirectory="$LIB"
mkdir -p "$IDE/configuration" "$IDE/wrapped" "$IDE/license" "$IDE/tools"
rm -rf "$IDE/tools/ada"; cp -r stubs/tools/ada "$IDE/tools/ada"
mf() { unzip -p "$1" META-INF/MANIFEST.MF 2>/dev/null | tr -d '\r' | sed -e ':a;N;$!ba;s/\n //g'; }
bsn() { mf "$1" | sed -n 's/^Bundle-SymbolicName: *\([^;]*\).*/\1/p'; }
# 2. the jars that have no OSGi manifest (batik, xmlgraphics, xml-apis-ext) are wrapped as bundles
for j in "$LIB"/*.jar; do
  [ -n "$(bsn "$j")" ] && continue
  base=$(basename "$j" .jar); art=${base%-*}; ver=$(echo "${base##*-}" | sed 's/[^0-9.].*//; s/\.$//')
  case $art in batik-*) name=org.apache.batik.${art#batik-};; *) name=$art;; esac; name=${name//-/.}
  pkgs=$(unzip -Z1 "$j" | grep '\.class$' | grep -v '^META-INF/' | sed 's#/[^/]*$##' | sort -u | tr / . | sed "s/\$/;version=\"$ver\"/" | paste -sd, || true)
  [ -z "$pkgs" ] && continue
  out="$IDE/wrapped/$name-$ver.jar"; [ -f "$out" ] && continue
  { echo "Bundle-ManifestVersion: 2"; echo "Bundle-SymbolicName: $name"; echo "Bundle-Version: $ver"
    echo "Export-Package: $pkgs" | fold -w 70 | sed '1!s/^/ /'; echo "DynamicImport-Package: *"; } > "$IDE/wrapped/$name.mf"
  cp "$j" "$out"; jar ufm "$out" "$IDE/wrapped/$name.mf" 2>/dev/null
done
# 3. configuration/config.ini: every bundle by reference, DS, event and common started early
list=""
for j in "$LIB"/*.jar "$IDE"/wrapped/*.jar "$PWD/$JAR"; do
  b=$(bsn "$j")
  case "$b" in
    ""|org.eclipse.osgi|org.eclipse.equinox.launcher) continue ;;
    org.eclipse.equinox.common|org.apache.felix.scr|org.eclipse.equinox.event) s="@2:start" ;;
    org.eclipse.core.runtime) s="@start" ;;
    *) s="" ;;
  esac
  list="$list,reference:file:$j$s"
done
cat > "$IDE/configuration/config.ini" <<INI
osgi.framework=file:$(ls "$LIB"/org.eclipse.osgi-[0-9]*.jar)
osgi.bundles=${list#,}
osgi.bundles.defaultStartLevel=4
eclipse.application=org.eclipse.ui.ide.workbench
INI
# 4. the workbench
exec ${JAVA:-java} ${VMARGS:-} -jar "$(ls "$LIB"/org.eclipse.equinox.launcher-[0-9]*.jar)" \
  -install "$IDE" -configuration "$IDE/configuration" -data "$IDE/workspace" -consoleLog -clean
