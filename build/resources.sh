#!/bin/bash
# Unpacks the support-library AARs (classes into target/classes, as an APK bundles them)
# and links src/main/res with their res/ by aapt into R.java and target/uza.ap_.
set -e
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/aar/test-classes $T/generated-sources/r
unpack() { # aar, classes folder
	local d=${1%.aar}
	rm -rf "$d" && unzip -qo "$1" -d "$d"
	[ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$2"
	for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$2"; done
	return 0
}
res=() pkgs=()
for aar in $T/aar/main/*.aar; do
	unpack "$aar" $T/classes
	d=${aar%.aar}
	[ -d "$d/res" ] && res+=(-S "$d/res")
	pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1))
done
for aar in $T/aar/test/*.aar; do unpack "$aar" $T/aar/test-classes; done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
	-I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" \
	-J $T/generated-sources/r -F $T/uza.ap_
