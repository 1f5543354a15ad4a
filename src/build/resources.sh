#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that maven-dependency-plugin copied,
# links the app's and the AARs' resources with Debian's aapt2 against framework-res.apk, writes
# the R classes and tells Robolectric where the manifest and the linked resources are.
set -euo pipefail
target=$1
base=$(dirname "$target")
framework=/usr/share/android-framework-res/framework-res.apk
work=$target/aapt
gen=$target/generated-sources/r
rm -rf "$work" "$gen"
mkdir -p "$work" "$gen" "$target/classes" "$target/test-classes/com/android/tools"

unpack_classes() { # aar dir, classes destination
  [ -f "$1/classes.jar" ] && unzip -qo "$1/classes.jar" -d "$2"
  for jar in "$1"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$2"
  done
  return 0
}

overlays=()
packages=com.bradezo.coloring_library
for aar in "$target"/aars/*.aar; do
  dir=$work/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$dir"
  unpack_classes "$dir" "$target/classes"
  packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    aapt2 compile --dir "$dir/res" -o "$dir.zip"
    overlays+=(-R "$dir.zip")
  fi
done
# Test-only AARs (androidx.test:monitor from Robolectric): classes only.
for aar in "$target"/test-aars/*.aar; do
  [ -f "$target/aars/$(basename "$aar")" ] && continue
  dir=$work/test-$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$dir"
  unpack_classes "$dir" "$target/test-classes"
done

aapt2 compile --dir "$base/src/main/res" -o "$work/app.zip"
aapt2 link -I "$framework" --manifest "$base/src/main/AndroidManifest.xml" \
  --java "$gen" --auto-add-overlay "${overlays[@]}" -R "$work/app.zip" \
  --extra-packages "$packages" -o "$target/app.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/app.ap_
android_custom_package=bradezo.coloring.mandala
PROPS
