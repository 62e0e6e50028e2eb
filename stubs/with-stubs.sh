#!/bin/bash
# Runs a command while the stand-in servers (server.py) are up, then stops them:
#   stubs/with-stubs.sh <command> [args...]   (exits with the command's status)
python3 "$(dirname "$0")/server.py" &
pid=$!
trap 'kill $pid 2>/dev/null; wait $pid 2>/dev/null' EXIT
up() { (exec 3<>/dev/tcp/127.0.0.1/443 && exec 4<>/dev/tcp/127.0.0.1/80) 2>/dev/null; }
for i in $(seq 100); do up && break; kill -0 $pid 2>/dev/null || break; sleep 0.2; done
up || { echo "with-stubs.sh: the stub server did not start" >&2; exit 1; }
"$@"
