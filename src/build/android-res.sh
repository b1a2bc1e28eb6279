#!/usr/bin/env bash
# Build helper run by maven-antrun-plugin in generate-sources (see pom.xml).
#  1. unpacks every X.aar / X.apklib that maven-dependency-plugin copied to $LIBS_DIR/{main,test}/ into X/
#  2. runs Debian's aapt over the app's res/ plus every main library's res/ (overlays), producing
#     R.java for the app package and, via --extra-packages, for each library package that has
#     resources, and the binary resource APK that Robolectric loads
#  3. writes Robolectric's com/android/tools/test_config.properties
# Environment: JAVA_HOME AAPT FRAMEWORK_RES MANIFEST APP_RES APP_ASSETS LIBS_DIR R_DIR RES_APK TEST_CONFIG
set -euo pipefail

unpack() { # archive destdir
  rm -rf "$2" && mkdir -p "$2"
  if command -v unzip >/dev/null 2>&1; then
    unzip -q -o "$1" -d "$2"
  else
    (cd "$2" && "$JAVA_HOME/bin/jar" xf "$1")
  fi
  touch "$2"
}

manifest_package() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -n1; }

# 1. unpack (only when the archive is newer than its directory)
for f in "$LIBS_DIR"/*/*.aar "$LIBS_DIR"/*/*.apklib; do
  [ -e "$f" ] || continue
  d=${f%.*}
  if [ ! -d "$d" ] || [ "$f" -nt "$d" ]; then unpack "$f" "$d"; fi
done

# 2. aapt: app res first (highest priority), then each main library's res as an overlay
res_args=(-S "$APP_RES")
pkgs=()
for lib in "$LIBS_DIR"/main/*/; do
  lib=${lib%/}
  [ -d "$lib/res" ] && [ -n "$(find "$lib/res" -type f -print -quit)" ] || continue
  pkg=$(manifest_package "$lib/AndroidManifest.xml")
  [ -n "$pkg" ] || { echo "android-res.sh: no package in $lib/AndroidManifest.xml" >&2; exit 1; }
  res_args+=(-S "$lib/res")
  case " ${pkgs[*]-} " in *" $pkg "*) ;; *) pkgs+=("$pkg") ;; esac
done
asset_args=()
[ -d "$APP_ASSETS" ] && asset_args=(-A "$APP_ASSETS")
extra_args=()
[ ${#pkgs[@]} -gt 0 ] && extra_args=(--extra-packages "$(IFS=:; echo "${pkgs[*]}")")

rm -rf "$R_DIR"
mkdir -p "$R_DIR" "$(dirname "$RES_APK")" "$(dirname "$TEST_CONFIG")"
"$AAPT" package -f -m --auto-add-overlay \
  -M "$MANIFEST" \
  -I "$FRAMEWORK_RES" \
  "${res_args[@]}" "${asset_args[@]}" "${extra_args[@]}" \
  -J "$R_DIR" \
  -F "$RES_APK"

# 3. Robolectric's build-system properties (binary resources mode)
cat > "$TEST_CONFIG" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$RES_APK
android_custom_package=$(manifest_package "$MANIFEST")
PROPS
echo "android-res.sh: R for $(manifest_package "$MANIFEST") ${pkgs[*]-}; ${#res_args[@]} -S args; wrote $RES_APK, $TEST_CONFIG"
