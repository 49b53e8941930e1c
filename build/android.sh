#!/usr/bin/env bash
# Run by Maven (generate-sources): links the app's and the libraries' resources with aapt into one
# resource apk and writes R for the app and each library package; lays the libraries' classes out
# for the compilers and Robolectric; tells Robolectric where the manifest and resources are.
set -euo pipefail
fw=$1; t=$2
res=(); pkgs=()
rm -rf "$t/aars"
for a in "$t"/aar-files/*.aar; do n=$(basename "$a" .aar); mkdir -p "$t/aars/$n"; unzip -qo "$a" -d "$t/aars/$n"; done
for d in "$t"/aars/*/; do
  [ -d "$d/res" ] && res+=(-S "$d/res")
  [ -s "$d/R.txt" ] || [ -d "$d/res" ] || continue
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
mkdir -p "$t/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I "$fw" -J "$t/generated-sources/r" -F "$t/resources.ap_" --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
rm -rf "$t/aar-classes"; mkdir -p "$t/aar-classes" "$t/classes"
for j in "$t"/aars/*/classes.jar "$t"/aars/*/libs/*.jar; do
  [ -f "$j" ] && unzip -qqo "$j" -x 'META-INF/versions/*' 'module-info.class' -d "$t/aar-classes"
done
(cd "$t/aar-classes" && jar cf "$t/aar-classes.jar" .)
cp -r "$t/aar-classes/." "$t/classes/"
mkdir -p "$t/test-classes/com/android/tools"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$t/resources.ap_
android_custom_package=com.brareto.fixtprovider
P
