#!/usr/bin/env bash
# Android packaging steps that Maven has no plugin for here (run by exec-maven-plugin at
# generate-sources): unzips the aars copied by maven-dependency-plugin onto the class paths,
# makes R.java and the resource apk with Debian's aapt, one small R per library package, and
# Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
GEN=$T/generated-sources/r
rm -rf "$T/aar" "$GEN"
mkdir -p "$T/aar" "$GEN" "$T/classes" "$T/test-classes/com/android/tools"

# unzip one aar and put its classes under $2
unpack() {
    local name dir
    name=$(basename "$1" .aar)
    dir=$T/aar/$name
    unzip -qo "$1" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qqo "$jar" -d "$2"
    done
    return 0
}

RES_ARGS=(-S src/main/res)
PACKAGES=()
for aar in "$T"/aars/main/*.aar; do
    unpack "$aar" "$T/classes"
    dir=$T/aar/$(basename "$aar" .aar)
    PACKAGES+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        # aapt v1 does not read some aapt2-era syntax
        find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
            -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
            -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' {} +
        find "$dir/res" -path '*/layout*' -name '*.xml' -exec sed -i -E 's#"@id/#"@+id/#g' {} +
        RES_ARGS+=(-S "$dir/res")
    fi
done
for aar in "$T"/aars/all/*.aar; do
    [ -f "$T/aars/main/$(basename "$aar")" ] || unpack "$aar" "$T/test-classes"
done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${RES_ARGS[@]}" \
    -A src/main/assets -I "$FRAMEWORK" -J "$GEN" -F "$T/app.apk"

# library code reads its own R classes: each extends the app's, so the nested classes may not be final
APP_R=$GEN/com/dravafen/R.java
sed -i 's/public static final class/public static class/' "$APP_R"
CLASSES=$(sed -n 's/^    public static class \([a-z_]*\) {/\1/p' "$APP_R")
for pkg in $(printf '%s\n' "${PACKAGES[@]}" | sort -u); do
    [ "$pkg" = com.dravafen ] && continue
    mkdir -p "$GEN/${pkg//.//}"
    {
        echo "package $pkg;"
        echo "public final class R {"
        for c in $CLASSES; do echo "    public static class $c extends com.dravafen.R.$c {}"; done
        echo "}"
    } > "$GEN/${pkg//.//}/R.java"
done

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/app.apk
android_custom_package=com.dravafen
EOF
