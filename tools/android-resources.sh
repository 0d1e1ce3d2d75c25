#!/usr/bin/env bash
# Called by the Maven build (generate-sources) with the target folder and every AAR it depends on.
# Unzips each AAR, puts its classes on the classpath (target/classes), and runs aapt once over the
# app's and the libraries' resources: R for every package, target/resources.apk for Robolectric.
set -eu
target=$1; shift
root=$(cd "$(dirname "$0")/.." && pwd)
aars=$target/aar
rm -rf "$aars" "$target/generated-sources/r"
mkdir -p "$aars" "$target/generated-sources/r" "$target/classes/com/android/tools"
res=()
packages=()
for aar in "$@"; do
  dir=$aars/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$target/classes" -x 'META-INF/*'; fi
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # aapt 1 reads ids only in the <item type="id"> form.
    grep -rlZ '<id name=' "$dir/res" | xargs -0 -r sed -i -e 's/<id name=/<item type="id" name=/g' -e 's#</id>#</item>#g'
    res+=(-S "$dir/res")
    packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done
aapt package -f -m --auto-add-overlay \
  -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -J "$target/generated-sources/r" -F "$target/resources.apk"
echo "android_resource_apk=$target/resources.apk" > "$target/classes/com/android/tools/test_config.properties"
