#!/usr/bin/env bash
# Run by Maven at initialize: puts the library AARs' classes on the class paths, makes the R
# classes and the resources apk with Debian's aapt, and tells Robolectric where they are.
set -euo pipefail
cd "$(dirname "$0")"
T=target
unpack() { # $1: main or test, $2: classes folder
  mkdir -p "$2"
  for aar in $(find $T/aars/$1 -name '*.aar' | sort); do
    d=$T/aar/$1/$(dirname "${aar#$T/aars/$1/}" | tr / .)
    rm -rf "$d" && mkdir -p "$d" && unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -qo "$jar" -d "$2"; fi
    done
  done
}
unpack main $T/classes
unpack test $T/test-classes

res=() packages=()
for d in $T/aar/main/*/; do
  [ -d "$d/res" ] && res+=(-S "$d/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -F $T/resources.ap_

mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=mv.codeworks.nihazali.shuttletracker
EOF
