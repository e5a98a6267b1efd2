#!/usr/bin/env bash
# Build step run by Maven (exec-maven-plugin, generate-sources): unpacks the AARs' classes, runs aapt over the
# app's and the libraries' resources (R classes, resources.ap_), generates the protobuf classes, writes
# Robolectric's test_config.properties, and makes the stub server's TLS certificate, hosts file and trust store.
set -euo pipefail
out=$(realpath "$1"); base=$(cd "$(dirname "$0")/.." && pwd)
fw=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || [ ! -f "$fw" ] || ! command -v unzip >/dev/null; then
  (apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt android-framework-res unzip) >/dev/null
fi
stamp="$out/android.stamp"
inputs=$(cat "$base/pom.xml" "$base/src/main/AndroidManifest.xml" "$0" | md5sum; find "$base/src/main/res" "$base/src/main/proto" -type f -exec md5sum {} + 2>/dev/null | sort || true)
if [ -f "$stamp" ] && [ "$(cat "$stamp")" = "$inputs" ] && [ -f "$out/resources.ap_" ]; then exit 0; fi

rm -rf "$out/aar" "$out/generated-sources/r" "$out/generated-sources/proto"
mkdir -p "$out/aar" "$out/classes" "$out/test-classes/com/android/tools" "$out/generated-sources/r" "$out/generated-sources/proto"
resdirs=(); pkgs=()
for aar in "$out"/aars/all/*.aar; do
  name=$(basename "$aar" .aar); dir="$out/aar/$name"
  unzip -q -o "$aar" -d "$dir"
  if [ -f "$out/aars/main/$name.aar" ]; then dest="$out/classes"; else dest="$out/test-classes"; fi
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$dest"; fi
  done
  if [ -d "$dir/res" ] && [ -f "$out/aars/main/$name.aar" ]; then
    # aapt (API 29) knows neither android:lStar nor newer framework attributes used by some libraries
    # nor <id name=…/> nor format= on android: attributes: rewrite the library copies
    find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i -E -e '/lStar/d' \
      -e 's#<id name="([^"]*)"\s*/>#<item name="\1" type="id"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' {} +
    resdirs+=(-S "$dir/res")
  fi
  if [ -s "$dir/R.txt" ] && [ -f "$out/aars/main/$name.aar" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
rm -f "$out/classes/module-info.class" "$out/classes/META-INF/MANIFEST.MF"
extra=$(printf '%s\n' "${pkgs[@]}" | grep -v '^com.mirorex$' | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$base/src/main/AndroidManifest.xml" \
  $([ -d "$base/src/main/res" ] && echo -S "$base/src/main/res") "${resdirs[@]}" -I "$fw" -J "$out/generated-sources/r" \
  ${extra:+--extra-packages "$extra"} --output-text-symbols "$out" -F "$out/resources.ap_"

chmod +x "$out/protoc/protoc"
"$out/protoc/protoc" --java_out=lite:"$out/generated-sources/proto" -I "$base/src/main/proto" "$base"/src/main/proto/*.proto

cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=com.mirorex
PROPS

tls="$out/stub-tls"; rm -rf "$tls"; mkdir -p "$tls"
keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stub.example \
  -ext SAN=dns:messenger.example,dns:service.example,dns:chat.example \
  -keystore "$tls/server.p12" -storetype PKCS12 -storepass changeit -keypass changeit 2>/dev/null
keytool -exportcert -alias stub -keystore "$tls/server.p12" -storepass changeit -file "$tls/stub.cer" 2>/dev/null
keytool -importcert -noprompt -alias stub -file "$tls/stub.cer" -keystore "$tls/truststore.p12" -storetype PKCS12 -storepass changeit 2>/dev/null
printf '127.0.0.1 messenger.example service.example chat.example\n127.0.0.1 localhost\n' > "$tls/hosts"
echo "$inputs" > "$stamp"
