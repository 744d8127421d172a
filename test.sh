#!/usr/bin/env bash
# Installs and starts the servers the tests use (redis-server, two memcached, MariaDB), then runs the tests.
set -euo pipefail
cd "$(dirname "$0")"
export PATH="$PATH:/usr/sbin:/sbin"

need=()
for cmd in redis-server redis-cli memcached nc mariadbd mariadb; do
	command -v "$cmd" >/dev/null 2>&1 || need+=("$cmd")
done
if [ ${#need[@]} -gt 0 ]; then
	apt-get update
	DEBIAN_FRONTEND=noninteractive apt-get install -y --no-install-recommends \
		redis-server redis-tools memcached netcat-openbsd mariadb-server mariadb-client
fi

wait_for() {
	for _ in $(seq 1 60); do
		if eval "$2" >/dev/null 2>&1; then return 0; fi
		sleep 1
	done
	echo "$1 does not answer" >&2
	exit 1
}

redis_ok='[ "$(redis-cli -h 127.0.0.1 -p 6379 ping)" = PONG ]'
if ! eval "$redis_ok" >/dev/null 2>&1; then
	mkdir -p /tmp/nx-redis
	redis-server --daemonize yes --bind 127.0.0.1 --port 6379 --dir /tmp/nx-redis --save ''
fi
wait_for redis-server "$redis_ok"

for port in 11211 11212; do
	mc_ok="printf 'version\r\nquit\r\n' | nc -w 2 127.0.0.1 $port | grep -q VERSION"
	if ! eval "$mc_ok" >/dev/null 2>&1; then
		memcached -d -u root -l 127.0.0.1 -p $port
	fi
	wait_for "memcached $port" "$mc_ok"
done

db_ok='mariadb -uroot --socket=/run/mysqld/mysqld.sock -e "select 1"'
if ! eval "$db_ok" >/dev/null 2>&1; then
	install -d -o mysql -g mysql /run/mysqld
	nohup mariadbd --user=mysql --bind-address=127.0.0.1 --port=3306 --socket=/run/mysqld/mysqld.sock \
		>/tmp/nx-mariadb.log 2>&1 &
fi
wait_for mariadb "$db_ok"
mariadb -uroot --socket=/run/mysqld/mysqld.sock <<'SQL'
CREATE DATABASE IF NOT EXISTS nx_test DEFAULT CHARACTER SET utf8;
CREATE USER IF NOT EXISTS 'nx'@'localhost' IDENTIFIED BY 'nx';
CREATE USER IF NOT EXISTS 'nx'@'127.0.0.1' IDENTIFIED BY 'nx';
GRANT ALL PRIVILEGES ON nx_test.* TO 'nx'@'localhost';
GRANT ALL PRIVILEGES ON nx_test.* TO 'nx'@'127.0.0.1';
SQL

mvn -B test
