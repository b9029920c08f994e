#!/usr/bin/env bash
# run-with-server.sh - starts the stand-in account server
# (stubs/server/AccountServer.java) on 127.0.0.1:8089, runs the given
# command, then stops the server and exits with the command's status.
# Usage: stubs/run-with-server.sh <command> [args...]

cd "$(dirname "$0")/.." || exit 1

if [ $# -eq 0 ]; then
    echo "usage: $0 <command> [args...]" >&2
    exit 2
fi

PORT=8089
if (exec 3<>/dev/tcp/127.0.0.1/$PORT) 2>/dev/null; then
    echo "run-with-server: port $PORT is already in use" >&2
    exit 1
fi

mkdir -p target
java stubs/server/AccountServer.java $PORT target/account-server.log &
SERVER_PID=$!
trap 'kill "$SERVER_PID" 2>/dev/null; wait "$SERVER_PID" 2>/dev/null' EXIT

ready=0
for _ in $(seq 1 60); do
    if ! kill -0 "$SERVER_PID" 2>/dev/null; then
        break
    fi
    if (exec 3<>/dev/tcp/127.0.0.1/$PORT) 2>/dev/null; then
        ready=1
        break
    fi
    sleep 0.5
done
if [ "$ready" -ne 1 ]; then
    echo "run-with-server: account server did not start on port $PORT" >&2
    exit 1
fi

"$@"
status=$?
exit $status
