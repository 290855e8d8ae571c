#!/usr/bin/env bash
# Called by the pom (generate-sources): unpacks the support library AARs that Maven copied to
# target/aars, puts their classes in target/support-classes, and makes R for the app and every
# library package with Debian's aapt, compiled into target/classes.
set -euo pipefail
target=$1
rm -rf "$target/aar" "$target/support-classes" "$target/generated-sources/r"
mkdir -p "$target/aar" "$target/support-classes" "$target/generated-sources/r" "$target/classes"
res=(-S src/main/res)
packages=()
for aar in "$target"/aars/*.aar; do
    dir="$target/aar/$(basename "$aar" .aar)"
    unzip -qo "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then
        unzip -qo "$dir/classes.jar" -d "$target/support-classes"
    fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
done
# META-INF holds Kotlin module files that the Kotlin 1.7 compiler can't read
rm -rf "$target/support-classes/META-INF"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"
javac -nowarn -d "$target/classes" $(find "$target/generated-sources/r" -name R.java)
