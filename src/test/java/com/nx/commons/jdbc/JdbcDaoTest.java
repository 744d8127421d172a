/*
 * Tests the annotation-driven JDBC DAO layer against the "test" and "test_rw" datasources. Tables
 * are dropped and recreated once before the class through raw TEST connections, then dropped after
 * it. Most tests begin with deleteAll, so counts are local to each test and ids are checked
 * relative to the first returned key. Each DAO interface binds #{...} placeholders from @P
 * parameters or bean properties through proxies from JdbcDaoFactory. Refusals are checked by
 * looking for a JdbcErrorCode id in the thrown JdbcException's message.
 */
package com.nx.commons.jdbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.nx.commons.jdbc.annos.DAO;
import com.nx.commons.jdbc.annos.Now;
import com.nx.commons.jdbc.annos.P;
import com.nx.commons.jdbc.annos.SQL;
import com.nx.commons.jdbc.core.JdbcErrorCode;
import com.nx.commons.jdbc.core.JdbcException;
import com.nx.commons.jdbc.core.datasource.ConnType;
import com.nx.commons.jdbc.core.datasource.DataSource;

public class JdbcDaoTest {

	/**
	 * Each base name becomes two physical tables, suffixed _0 and _1, in createTables.
	 */
	private static final String[] SHARDS = { "jdbc_shard_long", "jdbc_shard_hex", "jdbc_shard_str" };

	public static class User {
		private Long id;
		private String userName;
		private int age;
		/**
		 * The insert test shows this field filled on the passed bean itself and stored in the row.
		 */
		@Now
		private Date created;

		public Long getId() {
			return id;
		}

		public void setId(Long id) {
			this.id = id;
		}

		public String getUserName() {
			return userName;
		}

		public void setUserName(String userName) {
			this.userName = userName;
		}

		public int getAge() {
			return age;
		}

		public void setAge(int age) {
			this.age = age;
		}

		public Date getCreated() {
			return created;
		}

		public void setCreated(Date created) {
			this.created = created;
		}
	}

	public static class ShardRow {
		private Long userId;
		private String deviceId;
		private String userName;

		public Long getUserId() {
			return userId;
		}

		public void setUserId(Long userId) {
			this.userId = userId;
		}

		public String getDeviceId() {
			return deviceId;
		}

		public void setDeviceId(String deviceId) {
			this.deviceId = deviceId;
		}

		public String getUserName() {
			return userName;
		}

		public void setUserName(String userName) {
			this.userName = userName;
		}
	}

	static User user(String name, int age) {
		User u = new User();
		u.setUserName(name);
		u.setAge(age);
		return u;
	}

	static ShardRow row(long userId, String deviceId, String userName) {
		ShardRow r = new ShardRow();
		r.setUserId(userId);
		r.setDeviceId(deviceId);
		r.setUserName(userName);
		return r;
	}

	@DAO(dataSource = "test")
	public interface UserDao {
		@SQL("insert into jdbc_user (user_name, age, created) values (#{userName}, #{age}, #{created})")
		long insert(User user);

		@SQL("insert into jdbc_user (user_name, age, created) values (#{userName}, #{age}, #{created})")
		long insert(@P("userName") String userName, @P("age") int age, @Now @P("created") Date created);

		@SQL("insert into jdbc_user (user_name, age) values (#{userName}, #{age})")
		long insertAll(List<User> users);

		@SQL("select id, user_name, age, created from jdbc_user where id = #{id}")
		User get(@P("id") long id);

		@SQL("select id, user_name, age, created from jdbc_user order by id")
		List<User> all();

		@SQL("select count(*) from jdbc_user")
		int count();

		@SQL("select max(age) from jdbc_user")
		Integer maxAge();

		/**
		 * Aggregates over an empty table still return one row of nulls, so this yields a User with
		 * a null id rather than null.
		 */
		@SQL("select max(id) as id, max(age) as age from jdbc_user")
		User maxima();

		@SQL("select id from jdbc_user where age = #{age} order by id")
		List<Long> idsByAge(@P("age") int age);

		@SQL("update jdbc_user set age = #{age} where user_name = #{userName}")
		int updateAge(@P("userName") String userName, @P("age") int age);

		@SQL("delete from jdbc_user where age = #{age}")
		int deleteByAge(@P("age") int age);

		@SQL("delete from jdbc_user")
		int deleteAll();

		/**
		 * A list bound inside in (...) is expanded to one value per element, so one element and
		 * several elements both work.
		 */
		@SQL("select user_name from jdbc_user where id in (#{ids}) order by id")
		List<String> namesIn(@P("ids") List<Long> ids);

		@SQL("select user_name from jdbc_user where id in (1, 2)")
		List<String> inWithoutCollection();

		/**
		 * Only the branch whose condition holds is kept in the SQL. With ages 0, 0, -1, 5 and 9: 5
		 * keeps age >= 5 for a count of 2, 9 gives 1, -7 keeps age < 0 for a count of 1, and 0
		 * falls to age = 0 for a count of 2.
		 */
		@SQL("select count(*) from jdbc_user where 1 = 1 $if(#{age} > 0){ and age >= #{age} } $elseif(#{age} < 0){ and age < 0 } $else{ and age = 0 } $end")
		int countByExpr(@P("age") int age);

		@SQL("select count(*) from jdbc_user where user_name = #{noSuchParam}")
		int unknownParam(@P("name") String name);

		@SQL("select user_name from jdbc_user where id in (#{nope})")
		List<String> unknownInParam(@P("ids") List<Long> ids);

		@SQL("truncate table jdbc_user")
		int truncate();
	}

	/**
	 * Statements name the base table. The shard test expects each row to land in the _0 or _1
	 * table for its key.
	 */
	@DAO(dataSource = "test")
	public interface ShardDao {
		@SQL("insert into jdbc_shard_long (user_id, device_id, user_name) values (#{userId}, #{deviceId}, #{userName})")
		long insertLong(ShardRow row);

		@SQL("insert into jdbc_shard_long (user_id, device_id, user_name) values (#{userId}, #{deviceId}, #{userName})")
		long insertLongs(List<ShardRow> rows);

		@SQL("insert into jdbc_shard_hex (user_id, device_id, user_name) values (#{userId}, #{deviceId}, #{userName})")
		long insertHex(ShardRow row);

		@SQL("insert into jdbc_shard_str (user_id, device_id, user_name) values (#{userId}, #{deviceId}, #{userName})")
		long insertStr(ShardRow row);

		@SQL("select user_name from jdbc_shard_long where user_id = #{userId}")
		String nameOf(@P("userId") long userId);
	}

	/**
	 * The insert and the follow-up read go through the "test_rw" datasource; the test expects the
	 * new row to be readable by its id at once.
	 */
	@DAO(dataSource = "test_rw")
	public interface SplitDao {
		@SQL("insert into jdbc_user (user_name, age) values (#{userName}, #{age})")
		long insert(User user);

		@SQL("select user_name from jdbc_user where id = #{id}")
		String nameOf(@P("id") long id);
	}

	public interface NoDao {
		@SQL("select count(*) from jdbc_user")
		int count();
	}

	@BeforeClass
	public static void createTables() throws SQLException {
		// The table is dropped first so rows or schema left by an earlier run cannot skew ids or
		// counts.
		exec("drop table if exists jdbc_user",
				"create table jdbc_user (id bigint auto_increment primary key, user_name varchar(32), age int, created datetime)");
		for (String shard : SHARDS) {
			for (int i = 0; i < 2; i++) {
				exec("drop table if exists " + shard + "_" + i,
						"create table " + shard + "_" + i + " (user_id bigint, device_id varchar(32), user_name varchar(32))");
			}
		}
	}

	@AfterClass
	public static void dropTables() throws SQLException {
		exec("drop table if exists jdbc_user");
		for (String shard : SHARDS) {
			exec("drop table if exists " + shard + "_0", "drop table if exists " + shard + "_1");
		}
	}

	/**
	 * Runs the statements in order on one TEST write connection. The finally block closes the
	 * connection even when a statement throws, though the statement itself is then left unclosed.
	 */
	static void exec(String... sqls) throws SQLException {
		Connection conn = DataSource.connection("TEST", ConnType.WRITE);
		try {
			Statement stmt = conn.createStatement();
			for (String sql : sqls) {
				stmt.execute(sql);
			}
			stmt.close();
		} finally {
			conn.close();
		}
	}

	/**
	 * Counts rows through a READ connection. The shard test uses it to see which physical table
	 * received an insert.
	 */
	static int rows(String table) throws SQLException {
		Connection conn = DataSource.connection("TEST", ConnType.READ);
		try {
			ResultSet rs = conn.createStatement().executeQuery("select count(*) from " + table);
			rs.next();
			return rs.getInt(1);
		} finally {
			conn.close();
		}
	}

	/**
	 * fail throws an AssertionError, which this catch does not take, so a call that succeeds still
	 * fails the test. The return after fail only satisfies the compiler. The message is returned
	 * so callers can check more text.
	 */
	static String assertRefused(JdbcErrorCode code, Runnable call) {
		try {
			call.run();
			fail("expected " + code);
			return null;
		} catch (JdbcException e) {
			assertTrue(e.getMessage(), e.getMessage().contains(String.valueOf(code.getId())));
			return e.getMessage();
		}
	}

	private final UserDao dao = JdbcDaoFactory.getDao(UserDao.class);

	@Test
	public void select() {
		dao.deleteAll();
		// max over an empty table is SQL NULL, which maps to a null Integer.
		assertNull(dao.maxAge());
		assertNull(dao.maxima().getId());
		long id = dao.insert(user("ann", 30));
		dao.insert(user("bob", 30));
		User ann = dao.get(id);
		assertEquals("ann", ann.getUserName());
		assertEquals(30, ann.getAge());
		assertEquals(Long.valueOf(id), ann.getId());
		List<User> all = dao.all();
		assertEquals(2, all.size());
		assertEquals("bob", all.get(1).getUserName());
		assertEquals(2, dao.count());
		// The two inserts received consecutive auto-increment ids, returned in id order.
		assertEquals(Arrays.asList(id, id + 1), dao.idsByAge(30));
		// A query with no matching row returns null rather than throwing.
		assertNull(dao.get(id + 100));
	}

	@Test
	public void insert() {
		dao.deleteAll();
		User ann = user("ann", 20);
		long first = dao.insert(ann);
		assertNotNull(ann.getCreated());
		assertNotNull(dao.get(first).getCreated());
		long second = dao.insert("bob", 21, null);
		assertEquals(first + 1, second);
		User bob = dao.get(second);
		assertEquals("bob", bob.getUserName());
		assertEquals(21, bob.getAge());
		assertTrue(Math.abs(bob.getCreated().getTime() - System.currentTimeMillis()) < 60000);
	}

	@Test
	public void batchInsert() {
		dao.deleteAll();
		// The batch returns the first generated key, so the third row's id is first + 2.
		long first = dao.insertAll(Arrays.asList(user("a", 1), user("b", 2), user("c", 3)));
		assertEquals(3, dao.count());
		assertEquals("c", dao.get(first + 2).getUserName());
		// An empty batch is refused with SQL_EXECUTE_ERROR.
		assertRefused(JdbcErrorCode.SQL_EXECUTE_ERROR, () -> dao.insertAll(Collections.<User> emptyList()));
	}

	@Test
	public void updateAndDelete() {
		dao.deleteAll();
		dao.insertAll(Arrays.asList(user("a", 1), user("a", 1), user("b", 2)));
		// Both rows named "a" match; a name with no rows returns 0 instead of failing.
		assertEquals(2, dao.updateAge("a", 5));
		assertEquals(0, dao.updateAge("zz", 5));
		assertEquals(2, dao.deleteByAge(5));
		assertEquals(1, dao.count());
	}

	@Test
	public void in() {
		dao.deleteAll();
		long a = dao.insert(user("a", 1));
		dao.insert(user("b", 1));
		long c = dao.insert(user("c", 1));
		assertEquals(Arrays.asList("a", "c"), dao.namesIn(Arrays.asList(a, c)));
		assertEquals(Arrays.asList("a"), dao.namesIn(Arrays.asList(a)));
		// An in clause with no collection parameter is refused with CREATE_OPERATION_ERROR.
		assertRefused(JdbcErrorCode.CREATE_OPERATION_ERROR, () -> dao.inWithoutCollection());
	}

	@Test
	public void expression() {
		dao.deleteAll();
		dao.insertAll(Arrays.asList(user("a", 0), user("b", 0), user("c", -1), user("d", 5), user("e", 9)));
		assertEquals(2, dao.countByExpr(5));
		assertEquals(1, dao.countByExpr(9));
		assertEquals(1, dao.countByExpr(-7));
		assertEquals(2, dao.countByExpr(0));
	}

	@Test
	public void shardTables() throws SQLException {
		ShardDao shardDao = JdbcDaoFactory.getDao(ShardDao.class);
		// The expected placement is user_id 7 in table _1, and 4 and 5 both in table _0, so one
		// row and two rows respectively.
		shardDao.insertLong(row(7, "x", "seven"));
		shardDao.insertLongs(Arrays.asList(row(4, "x", "four"), row(5, "x", "five")));
		assertEquals(1, rows("jdbc_shard_long_1"));
		assertEquals(2, rows("jdbc_shard_long_0"));
		// Reads by user_id find the row again in whichever physical table holds it.
		assertEquals("seven", shardDao.nameOf(7));
		assertEquals("four", shardDao.nameOf(4));
		// Shards keyed on the hex device id and the string key are expected to use _0 and _1
		// respectively.
		shardDao.insertHex(row(1, "f0000000002", "hex"));
		assertEquals(1, rows("jdbc_shard_hex_0"));
		shardDao.insertStr(row(1, "x", "tom"));
		assertEquals(1, rows("jdbc_shard_str_1"));
		// The two unused tables must stay empty, which shows each row went to exactly one table.
		assertEquals(0, rows("jdbc_shard_hex_1") + rows("jdbc_shard_str_0"));
	}

	@Test
	public void readWriteSplit() {
		SplitDao split = JdbcDaoFactory.getDao(SplitDao.class);
		long id = split.insert(user("split", 1));
		assertEquals("split", split.nameOf(id));
		// testDataSource is expected to report true once the split datasource has been used.
		assertTrue(DataSource.testDataSource());
	}

	@Test
	public void refusals() {
		assertRefused(JdbcErrorCode.PARAM_NOT_FOUND, () -> JdbcDaoFactory.getDao(NoDao.class));
		assertRefused(JdbcErrorCode.PARAM_NOT_FOUND, () -> dao.unknownParam("x"));
		String message = assertRefused(JdbcErrorCode.PARAM_NOT_FOUND, () -> dao.unknownInParam(Arrays.asList(1L)));
		// The message quotes the in fragment and the missing name.
		assertTrue(message, message.contains("[(#{nope})] can't find param nope"));
		assertRefused(JdbcErrorCode.CREATE_OPERATION_ERROR, () -> dao.truncate());
	}

}
