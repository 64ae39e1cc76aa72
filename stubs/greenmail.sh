#!/bin/sh
# Stand-in for the outside mail server: runs GreenMail standalone 1.6.15
# (com.icegreen:greenmail-standalone, a real SMTP/SMTPS/POP3 test server from Maven Central).
#   SMTPS on 127.0.0.1:465 (what DalvovoUtilityController.send uses; port 465 needs root)
#   POP3  on 127.0.0.1:3110 to read what arrived
# Users: site:secret@localhost (SMTP AUTH and POP3 login "site"/"secret"). Mail to any other
# address is kept in a mailbox GreenMail creates on arrival (POP3 login and password = the address).
# On first run it makes, with keytool, a self-signed key for localhost/127.0.0.1
# (stubs/work/greenmail-keystore.p12) and a trust store (stubs/work/greenmail-truststore.p12) that
# holds the JDK's default CA certificates (its cacerts), so that Maven can still download over HTTPS,
# plus that certificate; a trust store holding only that certificate, as earlier runs made it, is
# made again. stubs/work/ is git-ignored. Start the site so that it trusts it:
#   MAVEN_OPTS="-Djavax.net.ssl.trustStore=stubs/work/greenmail-truststore.p12 -Djavax.net.ssl.trustStorePassword=changeit" mvn jetty:run
# Runs in the foreground; stop it with Ctrl-C (or kill its pid).
set -e
cd "$(dirname "$0")/.."

VERSION=1.6.15
JAR=target/greenmail/greenmail-standalone-$VERSION.jar
DIR=stubs/work
TRUST=$DIR/greenmail-truststore.p12
PASS=${GREENMAIL_STORE_PASSWORD:-changeit}
USERS=${GREENMAIL_USERS:-site:secret@localhost}

if [ ! -f "$JAR" ]; then
	mvn -q -B dependency:copy -Dartifact=com.icegreen:greenmail-standalone:$VERSION \
		-DoutputDirectory=target/greenmail
fi

if [ ! -f "$DIR/greenmail-keystore.p12" ]; then
	mkdir -p "$DIR"
	rm -f "$TRUST" "$DIR/greenmail.crt"
	keytool -genkeypair -noprompt -alias greenmail -keyalg RSA -keysize 2048 -validity 3650 \
		-dname "CN=localhost, OU=stub, O=GreenMail" -ext "SAN=dns:localhost,ip:127.0.0.1" \
		-storetype PKCS12 -keystore "$DIR/greenmail-keystore.p12" -storepass "$PASS"
	keytool -exportcert -rfc -alias greenmail -keystore "$DIR/greenmail-keystore.p12" -storepass "$PASS" \
		-file "$DIR/greenmail.crt"
fi

if [ -f "$TRUST" ] && [ "$(keytool -list -keystore "$TRUST" -storepass "$PASS" | grep -c trustedCertEntry)" -le 1 ]; then
	rm -f "$TRUST"
fi
if [ ! -f "$TRUST" ]; then
	JAVA_HOME_DIR=$(java -XshowSettings:properties -version 2>&1 | sed -n 's/^ *java.home = //p')
	keytool -importkeystore -noprompt -srckeystore "$JAVA_HOME_DIR/lib/security/cacerts" -srcstorepass changeit \
		-deststoretype PKCS12 -destkeystore "$TRUST" -deststorepass "$PASS"
	keytool -importcert -noprompt -alias greenmail -file "$DIR/greenmail.crt" \
		-storetype PKCS12 -keystore "$TRUST" -storepass "$PASS"
fi

exec java \
	-Dgreenmail.smtps.hostname=127.0.0.1 -Dgreenmail.smtps.port=465 \
	-Dgreenmail.pop3.hostname=127.0.0.1 -Dgreenmail.pop3.port=3110 \
	-Dgreenmail.users="$USERS" \
	-Dgreenmail.tls.keystore.file="$DIR/greenmail-keystore.p12" \
	-Dgreenmail.tls.keystore.password="$PASS" \
	-jar "$JAR"
