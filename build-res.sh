#!/usr/bin/env bash
# Android resources without Gradle/SDK, for Robolectric's binary-resources mode.
# Run by exec-maven-plugin in generate-sources (cwd = project basedir), after
# maven-dependency-plugin:copy-dependencies has copied every AAR to target/aars/.
# Needs Debian's: apt-get install aapt android-framework-res
set -euo pipefail
PKG="$1"                                   # the app's package (R class package)
T=target
FW=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f "$FW" ] || {
  echo "build-res.sh: needs 'apt-get install aapt android-framework-res'" >&2; exit 1; }

mkdir -p "$T/classes" "$T/generated-sources/r" "$T/robolectric" "$T/test-classes/com/android/tools"
res=(-S src/main/res)        # first -S wins on duplicates (app overrides libraries)
pkgs=()
# copy-dependencies (re)copies the current AARs on every build; drop the unpacked
# dirs of AARs that are no longer dependencies (version change), unpack new ones
for d in "$T"/aars/*/; do [ -f "${d%/}.aar" ] || rm -rf "$d"; done
for a in "$T"/aars/*.aar; do
  d=${a%.aar}
  if ! [ -d "$d" ]; then
    unzip -qo "$a" -d "$d"
    # aapt v1 does not understand three AAPT2-era idioms in library resources:
    #   <id name="x"/>                         -> <item type="id" name="x"/>
    #   <attr format="..." name="android:y"/>  -> <attr name="android:y"/>
    #   forward reference "@id/x" in layouts    -> "@+id/x"
    [ -d "$d/res" ] && find "$d/res" -path '*/values*' -name '*.xml' -exec perl -0pi -e '
      s{<id\s+name="([^"]+)"\s*/>}{<item type="id" name="$1"/>}g;
      s{<id\s+name="([^"]+)"\s*>\s*</id>}{<item type="id" name="$1"/>}g;
      s{(<attr\b[^>]*?)\s+format="[^"]*"([^>]*\bname="android:)}{$1$2}g;
      s{(<attr\b[^>]*?\bname="android:[^"]*")\s+format="[^"]*"}{$1}g;' {} +
    [ -d "$d/res" ] && find "$d/res" -name '*.xml' ! -path '*/values*' -exec perl -pi -e 's{"\@id/}{"\@+id/}g' {} +
  fi
  # library classes (+ jars bundled in the AAR) go straight into target/classes,
  # so javac and surefire see them without any classpath tricks
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$T/classes"
  done
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res+=(-S "$d/res")
  # an R class is needed for every library whose R.txt is non-empty
  if [ -s "$d/R.txt" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && [ "$p" != "$PKG" ] && pkgs+=("$p")
  fi
done
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
extra=(); [ ${#pkgs[@]} -gt 0 ] && extra=(--extra-packages "$(IFS=:; echo "${pkgs[*]}")")

aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -I "$FW" "${res[@]}" "${assets[@]}" "${extra[@]}" \
  -J "$T/generated-sources/r" -F "$T/robolectric/resources.ap_"

rm -f "$T"/aars/*.aar    # so that the next build sees exactly the current set

# Robolectric 4.18.1 reads exactly these three keys (DefaultManifestFactory)
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/robolectric/resources.ap_
android_custom_package=$PKG
EOF

# The replacement server's key pair (stubs/server), made here and never committed; the app's JVMs
# trust it through -Djavax.net.ssl.trustStore=target/server/trust.jks
S=$T/server
if ! [ -f "$S/trust.jks" ]; then
  mkdir -p "$S"
  keytool -genkeypair -keystore "$S/server.jks" -storepass changeit -keypass changeit -alias server \
    -keyalg RSA -keysize 2048 -validity 3650 -dname CN=transit.ttc.com.ge \
    -ext SAN=dns:transit.ttc.com.ge,dns:routes.example,dns:routes-db.example,dns:localhost >/dev/null
  keytool -exportcert -keystore "$S/server.jks" -storepass changeit -alias server -file "$S/server.cer" >/dev/null
  keytool -importcert -noprompt -keystore "$S/trust.jks" -storepass changeit -alias server -file "$S/server.cer" >/dev/null
fi
