#!/usr/bin/env bash
# Build step (generate-sources): joins the unpacked AARs and the PullToRefresh apklib to the build,
# makes the R classes and the resource apk with Debian's aapt, and writes Robolectric's test config.
set -euo pipefail
target="$1"
base="$(cd "$(dirname "$0")/.." && pwd)"
aars="$target/aars"
gen="$target/generated-sources/r"
apklib_src="$target/generated-sources/apklib"
mkdir -p "$gen" "$apklib_src" "$target/classes" "$target/test-classes/com/android/tools"

# each AAR and apklib unpacked into a folder of its own (group ids keep equal names apart)
for archive in $(find "$aars/" -name '*.aar' -o -name '*.apklib'); do
  dir="${archive%.*}"
  [ -d "$dir" ] || unzip -qo "$archive" -d "$dir"
done
res_args=(-S "$base/src/main/res")
packages=""
for manifest in $(find "$aars/" -name AndroidManifest.xml | sort); do
  dir="$(dirname "$manifest")"
  case "$dir" in
    */androidx/test/*) dest="$target/test-classes" ;;
    *) dest="$target/classes" ;;
  esac
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$dest"
  done
  if [ -d "$dir/src" ]; then   # an apklib: its Java sources are compiled by the build
    cp -r "$dir/src/." "$apklib_src/"
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    pkg="$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -n 1)"
    packages="$packages:$pkg"
  fi
done
# classes that stubs/java holds in place of the apklib's
(cd "$base/stubs/java" 2>/dev/null && find . -name '*.java') | while read -r f; do rm -f "$apklib_src/$f"; done

aapt package -f -m --auto-add-overlay \
  -J "$gen" -M "$base/src/main/AndroidManifest.xml" "${res_args[@]}" \
  --extra-packages "com.sylarix.mobile.library$packages" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -A "$base/src/main/assets" -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_merged_assets=$base/src/main/assets
android_custom_package=com.sylarix.mobile.sanban
PROPS
