#!/usr/bin/env bash
# Run by Maven before compiling: unpacks the classes of the AARs in target/aar into target/classes,
# links the app's and the libraries' resources with Debian's aapt into R classes and the resource
# table, and tells Robolectric where the manifest and that table lie.
set -euo pipefail
out=target/classes
mkdir -p "$out/com/android/tools" target/r
res=() pkgs=()
for aar in target/aar/*.aar; do
  dir=${aar%.aar}
  rm -rf "$dir" && unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$out"; done
  if [ -d "$dir/res" ]; then
    # API 31's android:lStar is not in the API 29 framework that aapt links against.
    { grep -rl 'android:lStar' "$dir/res" || true; } | xargs -r sed -i '/android:lStar/d'
    # aapt 10 reads an id only in its long form.
    { grep -rl '<id ' "$dir/res" || true; } | xargs -r sed -i 's/<id /<item type="id" /'
    res+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J target/r -F target/resources.ap_
javac -nowarn -d "$out" $(find target/r -name R.java)
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.app.hajri\n' \
  "$PWD/src/main/AndroidManifest.xml" "$PWD/target/resources.ap_" > "$out/com/android/tools/test_config.properties"
