#!/usr/bin/env bash
# Runs a main class of one module, built first with `mvn -B install`, with the JVM options that
# the project needs on Java 17. Its class path is the module's jar, the dependencies beside it
# (target/lib) and the working directory.
# Usage: run.sh MODULE_FOLDER MAIN_CLASS [ARGS...]
set -e
root=$(cd "$(dirname "$0")" && pwd)
module=$root/$1
main=$2
shift 2
exec java --add-opens java.base/java.net=ALL-UNNAMED --add-opens java.base/java.lang=ALL-UNNAMED \
	--add-exports java.xml/com.sun.org.apache.xerces.internal.dom=ALL-UNNAMED \
	--add-exports java.xml/com.sun.org.apache.xerces.internal.jaxp=ALL-UNNAMED \
	--add-exports java.xml/com.sun.org.apache.xerces.internal.util=ALL-UNNAMED \
	-Dorg.apache.cxf.useSpringClassHelpers=false \
	-cp "$(ls "$module"/target/*.jar | head -n 1):$module/target/lib/*:." "$main" "$@"
