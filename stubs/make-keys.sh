#!/usr/bin/env bash
# Makes, with keytool, the key material that the runs and tests need, in the folder given.
# Nothing of it is committed. Usage: make-keys.sh DIR [PASSWORD]; without PASSWORD it takes
# $KEY_PASSWORD. Every store and key has that password. The stores use the older PKCS12
# encryption: WSS4J puts BouncyCastle's provider before the JDK's, and BouncyCastle reads the
# newer (PBES2) PKCS12 encryption of keytool with another password encoding.
#   ap.p12    the application provider's key store (PKCS12, alias "ap"): signs the SOAP requests
#   ap.pem    its certificate, which the stand-in trusts
#   stub.p12  the stand-in's own signing key store (PKCS12, alias "stub")
#   stub.pem  its certificate
set -e
dir=$1
export KEY_PASSWORD=${2:-$KEY_PASSWORD}
if [ -z "$dir" ] || [ -z "$KEY_PASSWORD" ]; then
	echo "usage: $0 DIR [PASSWORD]   (or set KEY_PASSWORD)" >&2
	exit 1
fi
mkdir -p "$dir"
for name in ap stub; do
	rm -f "$dir/$name.p12" "$dir/$name.pem"
	keytool -J-Dkeystore.pkcs12.legacy -genkeypair -noprompt -alias "$name" -keyalg RSA -keysize 2048 -validity 365 \
		-dname "CN=$name, O=Security" -storetype PKCS12 -keystore "$dir/$name.p12" \
		-storepass:env KEY_PASSWORD -keypass:env KEY_PASSWORD
	keytool -exportcert -rfc -alias "$name" -keystore "$dir/$name.p12" \
		-storepass:env KEY_PASSWORD -file "$dir/$name.pem"
done
