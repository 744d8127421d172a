/*
 * Tests the storage DAOs built by NxStorageFactory against a local MySQL-protocol database. One
 * shared JDBC connection, opened before the class, creates the tables, runs direct checks and
 * drops the tables at the end. st_user is emptied before and after every test, so each test counts
 * only its own rows. Ids come back from inserts and are compared, never assumed.
 */
package com.nx.commons.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.nx.commons.storage.anno.Autoincrement;
import com.nx.commons.storage.anno.BatchDelete;
import com.nx.commons.storage.anno.BatchInsert;
import com.nx.commons.storage.anno.BatchSelect;
import com.nx.commons.storage.anno.Dao;
import com.nx.commons.storage.anno.Delete;
import com.nx.commons.storage.anno.DynamicBatchSelect;
import com.nx.commons.storage.anno.Insert;
import com.nx.commons.storage.anno.P;
import com.nx.commons.storage.anno.Select;
import com.nx.commons.storage.anno.Update;
import com.nx.commons.storage.core.NxStorageException;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The storage DAOs (@Select/@Insert/@Update/@Delete/@Batch... / @DynamicBatchSelect) against the local MariaDB,
 * datasource "test" and shard table storage_shard of src/main/resources.
 */
public class StorageDaoTest {

	/**
	 * Opened in createTables and closed in dropTables. It is used by exec and by the shard test's
	 * direct query.
	 */
	static Connection conn;

	public static class StUser {
		/**
		 * Marks the key column that the database generates.
		 */
		@Autoincrement
		private long id;
		private String name;
		private int age;

		/**
		 * Mapping rows back into StUser needs this public no-argument constructor.
		 */
		public StUser() {
		}

		StUser(long id, String name, int age) {
			this.id = id;
			this.name = name;
			this.age = age;
		}

		public long getId() { return id; }
		public void setId(long id) { this.id = id; }
		public String getName() { return name; }
		public void setName(String name) { this.name = name; }
		public int getAge() { return age; }
		public void setAge(int age) { this.age = age; }
	}

	public static class ShardRow {
		private long userId;
		private String name;

		public long getUserId() { return userId; }
		public void setUserId(long userId) { this.userId = userId; }
		public String getName() { return name; }
		public void setName(String name) { this.name = name; }
	}

	/**
	 * po names the row class for this interface's select results.
	 */
	@Dao(dataSource = "test", po = StUser.class)
	public interface StUserDao {
		@Select("select * from st_user where id = #{id}")
		StUser get(@P("id") long id);

		@Select("select * from st_user where name = #{name} and age = #{age}")
		StUser find(StUser cond);

		@Select("SELECT * FROM st_user WHERE age >= #{age} order by id")
		List<StUser> olderThan(@P("age") int age);

		@Select("select count(*) from st_user")
		int count();

		@Select("select count(*) from st_user where age < #{age}")
		int countYoungerThan(@P("age") int age);

		/**
		 * A null argument yields no row and a null max; the test checks exactly that.
		 */
		@Select("select max(age) from st_user where age < #{age}")
		Integer maxAgeBelow(@P("age") Integer age);

		@Select("select id from st_user where id in (#{ids}) and age > #{age} order by id")
		List<Long> idsIn(@P("ids") List<Long> ids, @P("age") int age);

		@Insert("insert into st_user(name, age) values (#{name}, #{age})")
		long insert(StUser user);

		/**
		 * On an existing id this updates only age, so the row count does not change.
		 */
		@Insert("insert into st_user(id, name, age) values (#{id}, #{name}, #{age}) on duplicate key update age = #{age}")
		long upsert(StUser user);

		@Update("UPDATE st_user SET age = #{age} WHERE age < #{limit}")
		int setAgeBelow(@P("age") int age, @P("limit") int limit);

		@Delete("delete from st_user where name = #{name}")
		int delete(@P("name") String name);

		@BatchInsert("insert into st_user(name, age) values (#{name}, #{age})")
		long insertAll(List<StUser> users);

		/**
		 * #{name} in in (...) gathers the name of every list element. Results follow order by id,
		 * not the list's order.
		 */
		@BatchSelect("select * from st_user where name in (#{name}) order by id")
		List<StUser> findAll(List<StUser> users);

		@BatchDelete("delete from st_user where id in (#{ids})")
		int deleteAll(@P("ids") List<Long> ids);

		/**
		 * The template is rendered before execution. When name is null the #if clause is dropped.
		 * Otherwise the value is written as literal text inside the quotes.
		 */
		@DynamicBatchSelect("select * from st_user where age >= #{age} #if($name) and name = '$name' #end order by id")
		List<StUser> search(@P("age") int age, @P("name") String name);

		/**
		 * Starting from 1 = 0 means an empty names list matches no row. Each name then adds an or
		 * clause.
		 */
		@DynamicBatchSelect("select * from st_user where age >= #{age} and (1 = 0 #foreach($n in $names) or name = '$n' #end) order by id")
		List<StUser> searchNames(@P("age") int age, @P("names") List<String> names);

		/**
		 * A method with no operation annotation is refused with NxStorageException when called.
		 */
		int noOperation();

		@Select("select * from st_user where id = #{nope}")
		StUser unknownParam(@P("id") long id);

		@BatchDelete("delete from st_user where id in (#{ids})")
		int unnamedList(List<Long> ids);
	}

	@Dao(dataSource = "test")
	public interface ShardDao {
		@Insert("insert into storage_shard(user_id, name) values (#{userId}, #{name})")
		long insert(ShardRow row);

		@Select("select name from storage_shard where user_id = #{userId}")
		String name(@P("userId") long userId);
	}

	public interface NotADao {
		@Select("select 1")
		int one();
	}

	/**
	 * Built once in createTables and shared by every test.
	 */
	static StUserDao dao;

	@BeforeClass
	public static void createTables() throws Exception {
		conn = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/nx_test", "nx", "nx");
		// if not exists lets a leftover table from an aborted run be reused, since clean empties
		// it anyway.
		exec("create table if not exists st_user (id bigint auto_increment primary key, name varchar(32), age int)");
		for (int i = 0; i < 2; i++) {
			exec("create table if not exists storage_shard_" + i
					+ " (id bigint auto_increment primary key, user_id bigint, name varchar(32))");
		}
		dao = NxStorageFactory.getDao(StUserDao.class);
	}

	@AfterClass
	public static void dropTables() throws Exception {
		exec("drop table if exists st_user, storage_shard_0, storage_shard_1");
		conn.close();
	}

	/**
	 * Running this both before and after each test keeps rows from leaking between tests.
	 */
	@Before
	@After
	public void clean() throws Exception {
		exec("delete from st_user");
	}

	static void exec(String sql) throws Exception {
		Statement st = conn.createStatement();
		st.execute(sql);
		st.close();
	}

	/**
	 * The 0 id is never bound, because the insert lists only name and age. The return value is the
	 * generated key.
	 */
	static long insertRow(String name, int age) {
		return dao.insert(new StUser(0, name, age));
	}

	@Test
	public void selectReturnsPoListPrimitiveAndLongList() {
		long a = insertRow("ann", 20);
		long b = insertRow("bob", 30);
		long c = insertRow("cid", 40);

		assertEquals("bob", dao.get(b).getName());
		assertEquals(30, dao.get(b).getAge());
		// No row matches id -1, so the select returns null.
		assertNull(dao.get(-1));
		assertEquals(c, dao.find(new StUser(0, "cid", 40)).getId());
		assertNull(dao.find(new StUser(0, "cid", 41)));

		List<StUser> older = dao.olderThan(30);
		assertEquals(2, older.size());
		assertEquals("bob", older.get(0).getName());
		assertEquals("cid", older.get(1).getName());

		assertEquals(2, dao.countYoungerThan(35));
		assertEquals(Integer.valueOf(30), dao.maxAgeBelow(35));
		assertNull(dao.maxAgeBelow(null));
		// Of ann (20), bob (30) and cid (40), only bob and cid have age > 25.
		assertEquals(Arrays.asList(b, c), dao.idsIn(Arrays.asList(a, b, c), 25));
		assertEquals(Arrays.asList(a), dao.idsIn(Arrays.asList(a), 0));
	}

	@Test
	public void insertReturnsKeyAndUpsertUpdates() {
		long id = insertRow("ann", 20);
		assertTrue(id > 0);
		assertEquals("ann", dao.get(id).getName());
		assertTrue(insertRow("bob", 21) > id);

		// id already exists, so the duplicate-key branch sets age to 55 and no row is added.
		dao.upsert(new StUser(id, "ann", 55));
		assertEquals(55, dao.get(id).getAge());
		assertEquals(2, dao.count());
	}

	@Test
	public void updateAndDeleteReturnRowsAffected() {
		insertRow("ann", 20);
		insertRow("bob", 30);
		insertRow("bob", 40);

		// ann (20) and bob (30) are below 35 and become 35, so three rows are now at or above 35.
		// Nothing is below 10.
		assertEquals(2, dao.setAgeBelow(35, 35));
		assertEquals(3, dao.olderThan(35).size());
		assertEquals(0, dao.setAgeBelow(10, 10));

		assertEquals(2, dao.delete("bob"));
		assertEquals(0, dao.delete("bob"));
		assertEquals(1, dao.count());
	}

	@Test
	public void batchInsertSelectDelete() {
		List<StUser> users = Arrays.asList(new StUser(0, "ann", 1), new StUser(0, "bob", 2), new StUser(0, "cid", 3));
		long first = dao.insertAll(users);

		List<StUser> all = dao.olderThan(0);
		assertEquals(3, all.size());
		// one multi-row statement: the generated key is the first row's
		assertEquals(first, all.get(0).getId());

		// ann comes first because results are ordered by id, although cid is listed first.
		List<StUser> found = dao.findAll(Arrays.asList(new StUser(0, "cid", 0), new StUser(0, "ann", 0)));
		assertEquals(2, found.size());
		assertEquals("ann", found.get(0).getName());
		assertEquals("cid", found.get(1).getName());

		// Deleting the first and third ids leaves bob as the only row.
		assertEquals(2, dao.deleteAll(Arrays.asList(all.get(0).getId(), all.get(2).getId())));
		assertEquals("bob", dao.olderThan(0).get(0).getName());
	}

	@Test
	public void dynamicBatchSelectRendersVelocity() {
		insertRow("ann", 20);
		insertRow("bob", 30);
		insertRow("cid", 40);

		// With no name filter, bob (30) and cid (40) meet age >= 25. At 35, bob no longer
		// qualifies.
		assertEquals(2, dao.search(25, null).size());
		List<StUser> bob = dao.search(25, "bob");
		assertEquals(1, bob.size());
		assertEquals("bob", bob.get(0).getName());
		assertEquals(0, dao.search(35, "bob").size());
		List<StUser> annAndCid = dao.searchNames(0, Arrays.asList("ann", "cid"));
		assertEquals(2, annAndCid.size());
		assertEquals("cid", annAndCid.get(1).getName());
	}

	@Test
	public void shardTableFollowsKey() throws Exception {
		ShardDao shardDao = NxStorageFactory.getDao(ShardDao.class);
		ShardRow row = new ShardRow();
		row.setUserId(7);
		row.setName("seven");
		shardDao.insert(row);

		assertEquals("seven", shardDao.name(7));
		assertNull(shardDao.name(8));
		// Queries the physical table directly to confirm user_id 7 was placed in storage_shard_1.
		ResultSet rs = conn.createStatement().executeQuery("select name from storage_shard_1 where user_id = 7");
		assertTrue(rs.next());
		rs.close();
	}

	@Test
	public void refusals() {
		// Each refusal must surface as NxStorageException. fail throws AssertionError, so any call
		// that succeeds escapes the catch.
		try {
			NxStorageFactory.getDao(NotADao.class);
			fail("no @Dao");
		} catch (NxStorageException expected) {
		}
		try {
			dao.noOperation();
			fail("no operation annotation");
		} catch (NxStorageException expected) {
		}
		try {
			dao.unnamedList(Arrays.asList(1L));
			fail("primitive list without @P");
		} catch (NxStorageException expected) {
		}
		try {
			dao.unknownParam(1);
			fail("unknown #{nope}");
		} catch (NxStorageException expected) {
		}
	}
}
