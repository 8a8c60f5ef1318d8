#!/usr/bin/env bash
# Makes R.java and the resource package with Debian's aapt, and puts the AARs' classes on the
# class path (target/classes). Called by the pom in generate-sources: resources.sh <basedir> <target>.
set -euo pipefail
base=$1; target=$2
aar=$target/aar; gen=$target/generated-sources/r; ids=$target/generated-ids/values
mkdir -p "$gen" "$ids" "$target/classes" "$target/test-classes/com/android/tools"
libs=(); pkgs=()
for f in "$target"/aar-files/*.aar; do
  d=$aar/$(basename "$f" .aar); [ -d "$d" ] || { mkdir -p "$d"; (cd "$d" && unzip -qo "$f"); }
done
for dir in "$aar"/*/; do
  dir=${dir%/}
  [ -f "$dir/classes.jar" ] && (cd "$target/classes" && unzip -qoDD "$dir/classes.jar")
  [ -d "$dir/res" ] || continue
  # Old aapt rejects framework attrs re-declared with a format.
  find "$dir/res" -path '*values*' -name '*.xml' -exec sed -i -E 's/<attr format="[^"]*" name="(android:[^"]*)"/<attr name="\1"/g; s/<attr name="(android:[^"]*)" format="[^"]*"/<attr name="\1"/g' {} +
  libs+=(-S "$dir/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
# Library layouts refer forward to ids: declare every @+id of the libraries.
{ echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
  grep -rhoE '@\+id/[A-Za-z0-9_]+' "$aar"/*/res 2>/dev/null | sort -u | sed -E 's#@\+id/(.*)#  <item type="id" name="\1"/>#'
  echo '</resources>'; } > "$ids/ids.xml"
extra=$(IFS=:; echo "${pkgs[*]}")
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m -J "$gen" -M "$base/src/main/AndroidManifest.xml" "${assets[@]}" -S "$base/src/main/res" -S "$(dirname "$ids")" \
  "${libs[@]}" --auto-add-overlay --extra-packages "$extra" \
  -I /usr/share/android-framework-res/framework-res.apk -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=xyz.dorlevex.app
PROPS
