#!/usr/bin/env bash
# Compiles and links src/main/res with Debian's aapt2 into the resource package that Robolectric
# loads. R.java is the only R compiled: every resource must get the id that R.java writes.
set -eu
cd "$(dirname "$0")"
out=target/aapt
R=src/main/java/com/course/ui/R.java
rm -rf "$out"; mkdir -p "$out/gen"
# The int ids of an R.java, one "type/name = 0x7f..." a line
ids() { awk '/static final class/ {type=$5} /int [A-Za-z0-9_]+=0x/ {split($0, a, /int |=|;/); print type "/" a[2] " = " a[3]}' "$1" | sort -u; }
ids "$R" > "$out/r-ids.txt"
sed 's/^/com.course.ui:/' "$out/r-ids.txt" > "$out/stable-ids.txt"
aapt2 compile --dir src/main/res -o "$out/res.zip"
aapt2 link -o "$out/app.apk" --manifest src/main/AndroidManifest.xml \
	-I /usr/share/android-framework-res/framework-res.apk -A src/main/assets \
	--stable-ids "$out/stable-ids.txt" --java "$out/gen" "$out/res.zip"
# Every id that aapt2 gave must stand in R.java with the same value.
ids "$out/gen/com/course/ui/R.java" > "$out/gen-ids.txt"
bad=$(comm -23 "$out/gen-ids.txt" "$out/r-ids.txt")
if [ -n "$bad" ]; then echo "Resources whose id R.java does not give:"; echo "$bad"; exit 1; fi
mkdir -p target/test-classes/com/android/tools
cat > target/test-classes/com/android/tools/test_config.properties <<EOF
android_resource_apk=$PWD/$out/app.apk
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.course.ui
EOF
