#!/bin/sh
# Builds the native library stand-ins (one C file each) into the folder given, for
# java.library.path. Usage: build.sh JAVA_HOME OUT_DIR
set -e
jdk="$1"
out="$2"
here=$(cd "$(dirname "$0")" && pwd)
mkdir -p "$out"
for src in "$here"/*.c; do
    name=$(basename "$src" .c)
    gcc -shared -fPIC -O2 -I"$jdk/include" -I"$jdk/include/linux" -o "$out/lib$name.so" "$src"
done
