#!/usr/bin/env bash
# Unpacks each AAR dependency (its classes.jar into target/classes, its res/ for aapt), then has
# Debian's aapt make the R classes and the resource apk, and tells Robolectric where they are.
# AARs that only the tests use (target/aars-test less target/aars) go into target/test-classes.
set -euo pipefail
t=target
rm -rf "$t/aar"
mkdir -p "$t/aar" "$t/classes" "$t/generated-sources/r" "$t/test-classes/com/android/tools"
for aar in "$t"/aars-test/*.aar; do
  if [ ! -f "$t/aars/$(basename "$aar")" ]; then
    unzip -qo "$aar" classes.jar -d "$t/aar/test"
    unzip -qo "$t/aar/test/classes.jar" -d "$t/test-classes"
  fi
done
res=() pkgs=()
for aar in "$t"/aars/*.aar; do
  d="$t/aar/$(basename "$aar" .aar)"
  unzip -qo "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$t/classes"
  if [ -d "$d/res" ]; then
    # Debian's aapt (v1) wants <item type="id"> where newer tools write <id>
    find "$d/res" -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"[^/]*/>#<item type="id" name="\1"/>#g' {} +
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" "${assets[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$t/generated-sources/r" -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_resources=$PWD/src/main/res
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.eldero.android.jssdklib
PROPS
# The stub server's key for the fixed host names (stubs/server/hosts), and a trust store holding
# its certificate that the tests and ./run give the JVM; made again when the names change, never
# committed.
san=dns:localhost$(sed -n 's/^127.0.0.1 localhost//p' stubs/server/hosts | sed 's/ \([^ ]*\)/,dns:\1/g')
if [ ! -f "$t/stub-trust.p12" ] || [ "$(cat "$t/stub-san" 2>/dev/null)" != "$san" ]; then
  rm -f "$t/stub-server.p12" "$t/stub-server.crt" "$t/stub-trust.p12"
  keytool -genkeypair -noprompt -alias stub -keyalg RSA -keysize 2048 -validity 3650 -storetype PKCS12 \
    -keystore "$t/stub-server.p12" -storepass changeit -dname CN=stub-server \
    -ext "SAN=$san"
  keytool -exportcert -alias stub -keystore "$t/stub-server.p12" -storepass changeit -file "$t/stub-server.crt"
  keytool -importcert -noprompt -alias stub -file "$t/stub-server.crt" -storetype PKCS12 \
    -keystore "$t/stub-trust.p12" -storepass changeit
  echo "$san" > "$t/stub-san"
fi
# The stand-in for the RTC engine's native core (stubs/native), as the JNI libraries it loads.
java_home=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
mkdir -p "$t/native"
gcc -shared -fPIC -O2 -I"$java_home/include" -I"$java_home/include/linux" stubs/native/arrtc.c -o "$t/native/libarrtc.so"
gcc -shared -fPIC stubs/native/videv.c -o "$t/native/libvidev.so"
