#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars (and target/test-aars), puts their classes on
# the class path (target/classes, target/test-classes), then runs Debian's aapt over the app's and
# the libraries' resources: R.java for every package and target/resources.ap_ for Robolectric.
set -euo pipefail
T=target
rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/test-classes" "$T/generated-sources/r"
res=() packages=()
unpack() { # aar, classes folder
    local d="$T/aar/$(basename "$1" .aar)"
    unzip -qo "$1" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -x 'META-INF/*' -d "$2"
    done
    if [ "$2" = "$T/classes" ] && [ -d "$d/res" ]; then
        # aapt v1 takes no <id name="..."/> shorthand
        find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i 's|<id name=\("[^"]*"\) */>|<item type="id" name=\1/>|g' {} +
        res+=(-S "$d/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
    fi
}
for aar in "$T"/aars/*.aar; do unpack "$aar" "$T/classes"; done
for aar in "$T"/test-aars/*.aar; do [ -f "$aar" ] && unpack "$aar" "$T/test-classes"; done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -J "$T/generated-sources/r" -F "$T/resources.ap_"
