#!/bin/bash
# Build step, called by pom.xml: puts the classes of the unpacked AARs on the class path, makes R
# (for the app and for each AAR that has resources) and the resource apk with Debian's aapt, and
# writes the test_config.properties through which Robolectric finds that apk.
set -e
T=$1; FRAMEWORK=$2; BASE=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
res=(); pkgs=()
for a in "$T"/aar/*.aar; do
  d=${a%.aar}
  if [ ! -f "$d/.extracted" ]; then
    mkdir -p "$d" && (cd "$d" && unzip -qo "$a")
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$j" ] && (cd "$T/classes" && unzip -qo "$j")
    done
    touch "$d/.extracted"
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
aapt package -f -m --auto-add-overlay --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -M "$BASE/src/main/AndroidManifest.xml" -S "$BASE/src/main/res" "${res[@]}" -I "$FRAMEWORK" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_custom_package=com.lornerex.dosnap
PROPS
