#!/usr/bin/env bash
# Unpacks the AAR dependencies (classes for the class paths, res for aapt), then lets aapt build
# R (app and library packages) and the resource APK that Robolectric loads.
# Usage: build/resources.sh BUILD_DIR AAPT FRAMEWORK_RES_APK
set -euo pipefail
B=$1; AAPT=$2; FW=$3
cd "$(dirname "$0")/.."
stamp="$B/aar/.stamp"
if [ ! -f "$stamp" ] || [ -n "$(find "$B/aars-test" -newer "$stamp" -name '*.aar' | head -1)" ]; then
  rm -rf "$B/aar" "$B/aar-classes" "$B/aar-classes-test" "$B/aar-res"
  mkdir -p "$B/aar" "$B/aar-classes" "$B/aar-classes-test" "$B/aar-res"
  for f in "$B"/aars-test/*.aar; do
    n=$(basename "$f" .aar); d="$B/aar/$n"
    unzip -q -o "$f" -d "$d"
    if [ -f "$B/aars-main/$n.aar" ]; then out="$B/aar-classes"; else out="$B/aar-classes-test"; fi
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -q -o "$j" -d "$out"
    done
    if [ -f "$B/aars-main/$n.aar" ] && [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      cp -r "$d/res" "$B/aar-res/$n"
      # aapt v1 knows neither aapt2's <id name=".."/> shorthand nor android:lStar (API 31)
      grep -rlE '<id name=|android:lStar' "$B/aar-res/$n" | xargs -r sed -i -E \
        -e 's#<id name="([^"]+)"\s*/>#<item name="\1" type="id"/>#g' \
        -e 's#<attr name="android:lStar"\s*/>#<attr name="android_lStar" format="float"/>#g' \
        -e 's#android:lStar#android_lStar#g' || true
      sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1 >> "$B/aar-res/packages.txt"
    fi
  done
  rm -f "$B"/aar-classes*/META-INF/*.SF "$B"/aar-classes*/META-INF/*.RSA "$B"/aar-classes*/META-INF/*.DSA "$B"/aar-classes*/module-info.class
  touch "$stamp"
fi
# the app's own res wins over the libraries' (first -S)
args=(-S "${RES:-src/main/res}")
for r in "$B"/aar-res/*/; do args+=(-S "$r"); done
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
rm -rf "$B/generated/r"; mkdir -p "$B/generated/r" "$B/robolectric-config/com/android/tools"
"$AAPT" package -f --auto-add-overlay -M "${MANIFEST:-src/main/AndroidManifest.xml}" "${args[@]}" "${assets[@]}" -I "$FW" \
  -m -J "$B/generated/r" --extra-packages "$(sort -u "$B/aar-res/packages.txt" | paste -sd:)" -F "$B/resources.ap_"
abs=$(cd "$B" && pwd)
cat > "$B/robolectric-config/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_resource_apk=$abs/resources.ap_
android_custom_package=com.zenretec.myfood
PROPS
