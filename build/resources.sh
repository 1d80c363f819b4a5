#!/usr/bin/env bash
# Unpacks the AAR dependencies (Maven puts none on a class path) and makes R and the resource apk with Debian's aapt.
set -euo pipefail
framework=$1
cd "$(dirname "$0")/.."
t=${2:-target}
mkdir -p $t/classes $t/test-classes $t/aar-res $t/generated-sources/r $t/test-classes/com/android/tools
res_args=() packages=()
for aar in $t/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dest=$t/classes
  case $name in androidx.test*) dest=$t/test-classes ;; esac
  out=$t/aar-res/$name
  if [ ! -d "$out" ]; then
    mkdir -p "$out"
    unzip -qo "$aar" 'classes.jar' 'res/*' 'AndroidManifest.xml' -d "$out" 2>/dev/null || true
    [ -f "$out/classes.jar" ] && unzip -qo "$out/classes.jar" -x 'META-INF/*' -d "$dest"
  fi
  if [ -d "$out/res" ] && [ -n "$(ls -A "$out/res")" ]; then
    res_args+=(-S "$out/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$out/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -A src/main/assets -I "$framework" --extra-packages "$extra" \
  -J $t/generated-sources/r -F $t/resources.ap_
base=$(pwd)
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$base/$t/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.privavo.shop
PROPS
