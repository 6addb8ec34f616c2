#!/usr/bin/env bash
# Build step run by pom.xml (generate-sources): puts the classes of every unpacked AAR on the
# class path (target/classes), packages the app's and the libraries' resources with Debian's
# aapt into target/resources.ap_, generates the libraries' R classes, and writes the
# test_config.properties through which Robolectric finds the manifest and resources.
set -euo pipefail
base=$1; target=$2; framework=$3
aar=$target/aar
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/lib-res" "$target/assets"
rm -rf "$target/generated-sources/r" "$target/lib-res"/*
mkdir -p "$target/generated-sources/r"

for file in "$aar"/*.aar; do
    dir=${file%.aar}
    [ -d "$dir" ] && [ "$dir" -nt "$file" ] || { rm -rf "$dir"; unzip -qo "$file" 'classes.jar' 'libs/*' 'res/*' 'AndroidManifest.xml' -d "$dir" 2>/dev/null || true; }
done

packages=()
res_args=()
for dir in "$aar"/*/; do
    name=$(basename "$dir")
    for jar in "$dir"classes.jar "$dir"libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$target/classes" -x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA' 2>/dev/null || true
    done
    if [ -f "$dir/AndroidManifest.xml" ]; then
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
        [ -n "$pkg" ] && [ "$pkg" != com.miroza.app ] && [ "$pkg" != androidx.compose.material3 ] && packages+=("$pkg")
    fi
    if [ -d "$dir/res" ]; then
        cp -r "$dir/res" "$target/lib-res/$name"
        # Debian's framework-res.apk is API 29: drop attributes it does not know.
        grep -rlE 'android:(lStar|fontVariationSettings|ttcIndex)' "$target/lib-res/$name" \
            | xargs -r sed -i -E '/android:(lStar|fontVariationSettings|ttcIndex)/d' || true
        # aapt 1 knows ids only as <item type="id">.
        find "$target/lib-res/$name" -name '*.xml' -path '*values*' \
            -exec sed -i -E 's#<id name="([^"]*)"[^/>]*/>#<item type="id" name="\1"/>#g' {} +
        res_args+=(-S "$target/lib-res/$name")
    fi
done

extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
    -I "$framework" -F "$target/resources.ap_" -J "$target/generated-sources/r" \
    --extra-packages "$extra"
# The first commit hand-writes these two R classes; the packaged ids match them (public.xml).
rm -f "$target/generated-sources/r/com/miroza/app/R.java" \
      "$target/generated-sources/r/androidx/compose/material3/R.java"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_merged_assets=$target/assets
android_custom_package=com.miroza.app
PROPS
