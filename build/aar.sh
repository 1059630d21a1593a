#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar onto the class path and makes R and the
# resource apk with Debian's aapt, then tells Robolectric where they are.
# Argument: the framework-res.apk to link against.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=$1
rm -rf $T/aar-x $T/generated-sources/r
mkdir -p $T/aar-x $T/classes $T/generated-sources/r
RES=()
PKGS=()
for aar in $T/aar/*.aar; do
	d=$T/aar-x/$(basename "$aar" .aar)
	mkdir -p "$d"
	unzip -qo "$aar" classes.jar 'res/*' AndroidManifest.xml -d "$d" 2>/dev/null || true
	[ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -x "META-INF/*" -d $T/classes >/dev/null 2>&1
	pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
	# the old support library is there for Glide 3's classes only; androidx holds the resources
	case $pkg in android.support*|android.arch*) continue ;; esac
	if [ -d "$d/res" ]; then
		# aapt v1 knows <item type="id">, not the newer <id> tag
		sed -i 's/<id name=/<item type="id" name=/' "$d"/res/values/*.xml 2>/dev/null || true
		RES+=(-S "$d/res")
	fi
	PKGS+=("$pkg")
done
EXTRA=$(IFS=:; echo "${PKGS[*]}")
ASSETS=()
[ -d src/main/assets ] && ASSETS=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" \
	"${ASSETS[@]}" -I "$FRAMEWORK" -J $T/generated-sources/r --extra-packages "$EXTRA" \
	-F $T/resources.ap_
mkdir -p $T/classes/com/android/tools
cat > $T/classes/com/android/tools/test_config.properties <<EOF
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1)
EOF
