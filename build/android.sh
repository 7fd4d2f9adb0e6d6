#!/usr/bin/env bash
# Unpacks the AAR libraries and runs aapt: R classes, resources.ap_ and Robolectric's test config.
set -euo pipefail
T=target
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/aar-res $T/generated-sources/r $T/test-classes/com/android/tools
res=(-S src/main/res) pkgs=()
for aar in $T/aars/*.aar; do
  n=$(basename "$aar" .aar); d=$T/aar-res/$n
  rm -rf "$d"; mkdir -p "$d"; unzip -qo "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/classes -x 'META-INF/*'
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res"); pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${res[@]}" -I $FW \
  -J $T/generated-sources/r ${extra:+--extra-packages $extra} -F $T/resources.ap_ $( [ -d src/main/assets ] && echo -A src/main/assets )
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.lanlelor.ramadan
android_merged_assets=$PWD/src/main/assets
P
