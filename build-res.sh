#!/bin/bash
# Unpacks the AARs that Maven resolved (target/aars.txt) into target/classes and has aapt make R
# for the app and for each AAR's package, with the resources and assets packed into target/resources.ap_.
set -e
cd "$(dirname "$0")"
T=target; U=$T/aars
# A class in stubs/ stands in for the library class of the same name, which is left unpacked.
skip=(); for f in $(cd stubs && find . -name '*.java' | sed 's#^\./##; s#\.java$##'); do skip+=("$f.class" "$f\$*.class"); done
if ! cmp -s $T/aars.txt $U/aars.txt 2>/dev/null; then
  rm -rf $U; mkdir -p $U $T/classes
  for aar in $(tr ':' ' ' < $T/aars.txt); do
    d=$U/$(basename "$aar" .aar); mkdir -p "$d"; unzip -qo "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/classes -x "${skip[@]}" >/dev/null 2>&1; done
    [ -d "$d/res/values" ] && sed -i 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' "$d"/res/values/*.xml
  done
  cp $T/aars.txt $U/aars.txt
fi
res=(); pkgs=()
for d in $U/*/; do
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" -A src/main/assets \
  -J $T/generated-sources/r --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F $T/resources.ap_
