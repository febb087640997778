#!/bin/sh
# Part of the backend stand-in: the key pair the server's https side uses, a trust store holding
# its certificate, and a hosts file that maps the app's host names to this machine.
# Usage: setup.sh <target dir> "<host names>"
set -e
dir=$1; hosts=$2
san=$(for h in $hosts; do printf 'dns:%s,' "$h"; done)ip:127.0.0.1
if [ ! -f "$dir/server.jks" ]; then
  keytool -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 3650 -dname CN=service.example \
    -ext "SAN=$san" -keystore "$dir/server.jks" -storepass changeit -keypass changeit -storetype PKCS12
  rm -f "$dir/truststore.jks"
fi
if [ ! -f "$dir/truststore.jks" ]; then
  keytool -exportcert -alias server -keystore "$dir/server.jks" -storepass changeit -file "$dir/server.cer"
  keytool -importcert -noprompt -alias server -file "$dir/server.cer" -keystore "$dir/truststore.jks" \
    -storepass changeit -storetype PKCS12
fi
{ echo "127.0.0.1 localhost"; for h in $hosts; do echo "127.0.0.1 $h"; done; } > "$dir/hosts"
