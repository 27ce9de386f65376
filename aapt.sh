#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied, puts their classes on the class path
# and makes R (app, hlib and the support libraries) and the resource package with Debian's aapt.
# Usage: aapt.sh <build dir> <framework-res.apk>
set -e
T="$1"
mkdir -p "$T/classes" "$T/test-classes" "$T/generated-sources/r"
unpack() {
    for a in "$1"/*.aar; do
        [ -e "$a" ] || continue
        d="${a%.aar}"
        rm -rf "$d"; mkdir -p "$d"; unzip -qo "$a" -d "$d"
        for j in "$d"/classes.jar "$d"/libs/*.jar; do
            [ -e "$j" ] && { unzip -qo "$j" -x 'META-INF/*' -d "$2" || [ $? = 11 ]; }
        done
    done
    true
}
unpack "$T/aars" "$T/classes"
unpack "$T/test-aars" "$T/test-classes"
RES=()
PKGS=com.zenbetra.hlib
for d in "$T"/aars/*/; do
    [ -d "$d/res" ] && RES+=(-S "$d/res")
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
    case ":$PKGS:" in *":$p:"*) ;; *) PKGS="$PKGS:$p" ;; esac
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$2" -S src/main/res "${RES[@]}" \
    --extra-packages "$PKGS" -J "$T/generated-sources/r" -F "$T/app.ap_"
