#!/usr/bin/env bash
# Makes the stand-in server's key pair for config.example and sdkconf.example and a trust store
# that holds its certificate, once per build folder.
set -e
dir=${1:-target}
mkdir -p "$dir"
[ -f "$dir/trust.p12" ] && exit 0
keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=config.example \
  -ext SAN=dns:config.example,dns:sdkconf.example -storetype PKCS12 -keystore "$dir/server.p12" -storepass changeit -keypass changeit
keytool -exportcert -alias stub -keystore "$dir/server.p12" -storepass changeit -file "$dir/server.cer"
keytool -importcert -noprompt -alias stub -file "$dir/server.cer" -storetype PKCS12 -keystore "$dir/trust.p12" -storepass changeit
