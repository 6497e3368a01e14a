#!/bin/bash
# Runs inside the Maven build (exec-maven-plugin, generate-sources), after
# maven-dependency-plugin copied every AAR to target/aar-files/main (compile scope) and
# target/aar-files/test (test-only, e.g. androidx.test:monitor).
#  0. unzips each AAR to target/aars/<name>/ or target/test-aars/<name>/
#     (maven-dependency-plugin's unpack knows no 'aar' archiver);
#  1. extracts each AAR's classes.jar (and libs/*.jar) into target/classes
#     (test-only AARs into target/test-classes), as Maven puts no AAR on a class path;
#  2. runs Debian's aapt (v1) over the app's res/ plus every AAR's res/, writing
#     R.java for the app and each library package (non-final ids) and target/ussdc008.ap_.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

unpack() { # $1 = dir of .aar files copied by maven-dependency-plugin, $2 = dir to unpack them to
  rm -rf "$2"; mkdir -p "$2"
  for a in "$1"/*.aar; do
    if [ -f "$a" ]; then unzip -qo "$a" -d "$2/$(basename "$a" .aar)"; fi
  done
}
unpack $T/aar-files/main $T/aars
# aapt v1 does not understand three aapt2-era idioms found in AAR values XML:
#  <id name="x"/>  -> <item type="id" name="x"/>
#  <attr format="..." name="android:foo"/> inside declare-styleable -> drop the format
find $T/aars -path '*/res/values*' -name '*.xml' -exec sed -i \
  -e 's#<id name="\([^"]*\)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
  -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
#  forward references "@id/x" to an id declared later in the file -> "@+id/x"
find $T/aars -path '*/res/*' ! -path '*/res/values*' -name '*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
unpack $T/aar-files/test $T/test-aars

extract() { # $1 = dir of unpacked AARs, $2 = class output dir
  mkdir -p "$2"
  for j in "$1"/*/classes.jar "$1"/*/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$2"; fi
  done
}
extract $T/aars $T/classes
# kapt sees target/classes (it holds the AAR classes); stale classes of the app itself (all under
# uz/ecma) from a previous build there make Dagger skip *_MembersInjector: drop them before every build
rm -rf $T/classes/uz $T/kotlin-classes
# androidx.test:monitor 1.8.0 carries a Kotlin 1.9 .kotlin_module that crashes Kotlin 1.7's
# test-compile (with -Xskip-metadata-version-check); tests need none of its top-level functions
extract $T/test-aars $T/test-classes
rm -f $T/test-classes/META-INF/*.kotlin_module

RES=(-S src/main/res)
PKGS=()
for d in $T/aars/*/; do
  if [ -d "${d}res" ] && [ -n "$(ls -A "${d}res")" ]; then RES+=(-S "${d}res"); fi
  if [ -s "${d}R.txt" ] || [ -d "${d}res" ]; then
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "${d}AndroidManifest.xml" | head -1)")
  fi
done
mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay --non-constant-id \
  -M src/main/AndroidManifest.xml "${RES[@]}" -I "$FRAMEWORK" \
  -J $T/generated-sources/r --extra-packages "$(IFS=:; echo "${PKGS[*]}")" \
  -F $T/ussdc008.ap_
