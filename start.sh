#!/bin/sh
# The start command: builds the app (skipping the tests) and runs it in Robolectric as a phone would,
# with the stand-in server behind the JVM's proxy setting. Each argument is an action (see README).
set -e
cd "$(dirname "$0")"
mvn -B -q -DskipTests test-compile
exec java -Drobolectric.usePreinstrumentedJars=false -Djava.library.path=target/native \
    -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=18631 -Djava.security.manager=allow \
    -cp "target/test-classes:target/classes:target/monitor/classes.jar:$(cat target/classpath.txt)" \
    com.ixderia.slithersg.PhoneHost "$@"
