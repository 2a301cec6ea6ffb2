#!/bin/bash
# Stand-in set-up for the stub server (stands in for the machines' DNS and the servers' CA-signed certificates):
# writes OUT/hosts (the JVM's -Djdk.net.hosts.file: the cloud's host names -> 127.0.0.1) and OUT/stub-server.p12,
# one self-signed certificate for those names; the stub server's key store and the JVM's trust store at once.
# Usage: make-certs.sh OUT_DIR [KEYTOOL]
set -euo pipefail
out=$1
keytool=${2:-keytool}
names="api.ecloud.belvalix.com intercom-gateway.example ps.pndsn.com"
mkdir -p "$out"
line="127.0.0.1 localhost $names"
# keep the key store while the names stay the same (a running server keeps serving the certificate it loaded)
if [ -f "$out/stub-server.p12" ] && [ "$(cat "$out/hosts" 2>/dev/null)" = "$line" ]; then exit 0; fi
rm -f "$out/stub-server.p12"
san=$(printf 'dns:%s,' $names)
"$keytool" -genkeypair -alias stub-server -keyalg RSA -keysize 2048 -validity 3650 \
  -dname "CN=${names%% *}" -ext "SAN=${san%,}" \
  -storetype PKCS12 -keystore "$out/stub-server.p12" -storepass changeit -keypass changeit 2>/dev/null
echo "$line" > "$out/hosts"
