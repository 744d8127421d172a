/*
 * Runs annotated storage DAOs against the database and the default memcached group. It checks how
 * @Cache, @CacheIndex, @IgnoreCache and OperationCallback keep cache entries in step with the
 * tables. setUp recreates the three tables and gets the cache client. Each test then writes rows
 * over JDBC or through a DAO and inspects memcached by key. Keys are the prefix plus the key
 * values joined by the separator, for example "sc_user_" + id, "sc_sep:" + id, "sc_item_" + owner
 * + "_" + id, and "sc_item_own_" + owner for the index. Every key read through cached is
 * remembered so tearDown can delete it.
 */
package com.nx.commons.storage.cached;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.nx.commons.storage.NxStorageFactory;
import com.nx.commons.storage.anno.Autoincrement;
import com.nx.commons.storage.anno.BatchDelete;
import com.nx.commons.storage.anno.BatchInsert;
import com.nx.commons.storage.anno.BatchSelect;
import com.nx.commons.storage.anno.Cache;
import com.nx.commons.storage.anno.CacheIndex;
import com.nx.commons.storage.anno.Dao;
import com.nx.commons.storage.anno.Delete;
import com.nx.commons.storage.anno.IgnoreCache;
import com.nx.commons.storage.anno.Insert;
import com.nx.commons.storage.anno.Now;
import com.nx.commons.storage.anno.P;
import com.nx.commons.storage.anno.Select;
import com.nx.commons.storage.anno.Update;
import com.nx.commons.storage.cache.INxExtCache;
import com.nx.commons.storage.cache.client.NxCacheClient;
import com.nx.commons.storage.operation.ICacheOperation;
import com.nx.commons.storage.operation.OperationCallback;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * @Cache / @CacheIndex / @IgnoreCache / OperationCallback of the storage DAOs against the local MariaDB and memcached.
 */
public class StorageCacheTest {

	static final String DS = "test";
	static final String GROUP = "default";

	// ids and owners start high and differ per run, so no entry left in memcached by an earlier run is hit
	static final long BASE = System.currentTimeMillis() % 100000000L * 10;

	static Connection conn;
	static INxExtCache cache;
	/**
	 * Filled by cached and emptied from memcached in tearDown.
	 */
	static Set<String> keys = new HashSet<String>();

	public static class ScUser implements Serializable {
		@Autoincrement
		private long id;
		private String name;
		@Now
		private Date created;

		public long getId() { return id; }
		public void setId(long id) { this.id = id; }
		public String getName() { return name; }
		public void setName(String name) { this.name = name; }
		public Date getCreated() { return created; }
		public void setCreated(Date created) { this.created = created; }
	}

	public static class ScItem implements Serializable {
		@Autoincrement
		private long id;
		private long owner;
		private String name;

		public long getId() { return id; }
		public void setId(long id) { this.id = id; }
		public long getOwner() { return owner; }
		public void setOwner(long owner) { this.owner = owner; }
		public String getName() { return name; }
		public void setName(String name) { this.name = name; }
	}

	// no @Autoincrement field and no @CacheIndex
	public static class ScTag implements Serializable {
		private String name;

		public String getName() { return name; }
		public void setName(String name) { this.name = name; }
	}

	/**
	 * Entries are stored under "sc_user_" + id, with "_" as the separator.
	 */
	@Dao(dataSource = DS, po = ScUser.class)
	@Cache(cacheGroup = GROUP, keys = "id", prefix = "sc_user")
	public interface ScUserDao {
		@Select("select * from sc_user where id = #{id}")
		ScUser get(@P("id") long id);

		@Select("select * from sc_user where id = #{id}")
		ScUser get(@P("id") long id, OperationCallback callback);

		@IgnoreCache
		@Select("select * from sc_user where id = #{id}")
		ScUser getIgnored(@P("id") long id);

		// "in" / "like" in any case turns the cache off for the sql
		@Select("select * from sc_user where id IN (#{ids}) order by id")
		List<ScUser> list(@P("ids") List<Long> ids);

		@Insert("insert into sc_user(name, created) values (#{name}, #{created})")
		long insert(ScUser user);

		@Update("update sc_user set name = #{name}, created = #{created} where id = #{id}")
		int update(ScUser user);

		@Delete("delete from sc_user where id = #{id}")
		int delete(@P("id") long id);
	}

	/**
	 * Same table, but with ':' as the separator and an expireTime of 1, so its entries are gone by
	 * the end of the 2.5 s wait in the first test.
	 */
	@Dao(dataSource = DS, po = ScUser.class)
	@Cache(cacheGroup = GROUP, keys = "id", prefix = "sc_sep", keySeparator = ":", expireTime = 1)
	public interface ScSepDao {
		@Select("select * from sc_user where id = #{id}")
		ScUser get(@P("id") long id);
	}

	/**
	 * Each item is cached under its owner and id, and the index keeps a set of item ids per owner
	 * under "sc_item_own_" + owner.
	 */
	@Dao(dataSource = DS, po = ScItem.class)
	@Cache(cacheGroup = GROUP, keys = { "owner", "id" }, prefix = "sc_item")
	@CacheIndex(keys = "owner", value = "id", prefix = "own")
	public interface ScItemDao {
		@BatchSelect("select * from sc_item where owner = #{owner}")
		List<ScItem> listByOwner(@P("owner") long owner);

		@BatchInsert("insert into sc_item(owner, name) values (#{owner}, #{name})")
		long insertAll(List<ScItem> items);

		@BatchDelete("delete from sc_item where owner = #{owner}")
		int deleteByOwner(@P("owner") long owner);
	}

	/**
	 * Keyed by name; even without an auto-increment field or an index, a batch insert stores each
	 * PO.
	 */
	@Dao(dataSource = DS, po = ScTag.class)
	@Cache(cacheGroup = GROUP, keys = "name", prefix = "sc_tag")
	public interface ScTagDao {
		@BatchInsert("insert into sc_tag(name) values (#{name})")
		long insertAll(List<ScTag> tags);
	}

	@BeforeClass
	public static void setUp() throws Exception {
		conn = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/nx_test?useSSL=false", "nx", "nx");
		sql("drop table if exists sc_user");
		sql("drop table if exists sc_item");
		sql("drop table if exists sc_tag");
		sql("create table sc_tag (name varchar(32) primary key)");
		// Both counters start at BASE. For example, a BASE of 123456780 makes the first generated
		// id 123456780, which keeps keys apart from earlier runs.
		sql("create table sc_user (id bigint auto_increment primary key, name varchar(32), created datetime)"
				+ " auto_increment = " + BASE);
		sql("create table sc_item (id bigint auto_increment primary key, owner bigint, name varchar(32))"
				+ " auto_increment = " + BASE);
		cache = NxCacheClient.MEMCACHED.getCacheClient(GROUP);
	}

	@AfterClass
	public static void tearDown() throws Exception {
		for (String key : keys) {
			cache.delete(key);
		}
		sql("drop table if exists sc_user");
		sql("drop table if exists sc_item");
		sql("drop table if exists sc_tag");
		conn.close();
	}

	static int sql(String sql) throws Exception {
		Statement stmt = conn.createStatement();
		try {
			return stmt.executeUpdate(sql);
		} finally {
			stmt.close();
		}
	}

	/**
	 * Inserts one row over plain JDBC, bypassing the DAOs so the cache is not touched, and returns
	 * its generated id.
	 */
	static long insertRow(String table, String columns, String values) throws Exception {
		Statement stmt = conn.createStatement();
		try {
			stmt.executeUpdate("insert into " + table + "(" + columns + ") values (" + values + ")",
					Statement.RETURN_GENERATED_KEYS);
			ResultSet rs = stmt.getGeneratedKeys();
			rs.next();
			return rs.getLong(1);
		} finally {
			stmt.close();
		}
	}

	/**
	 * Reads memcached directly rather than through a DAO.
	 */
	static Object cached(String key) {
		keys.add(key);
		return cache.get(key);
	}

	@Test
	public void selectAnswersFromCacheOnceFilled() throws Exception {
		long id = insertRow("sc_user", "name", "'a'");
		// The first DAO reads miss, load the row from the table and store it; the direct reads
		// below prove that both entries exist.
		assertEquals("a", NxStorageFactory.getDao(ScUserDao.class).get(id).getName());
		assertEquals("a", NxStorageFactory.getDao(ScSepDao.class).get(id).getName());
		assertEquals("a", ((ScUser) cached("sc_user_" + id)).getName());
		assertEquals("a", ((ScUser) cached("sc_sep:" + id)).getName());

		// The direct update is not seen, because both DAOs still answer "a" from the cache. The
		// ScSepDao entry is gone once its one-second expiry has passed.
		sql("update sc_user set name = 'b' where id = " + id);
		assertEquals("a", NxStorageFactory.getDao(ScUserDao.class).get(id).getName());
		assertEquals("a", NxStorageFactory.getDao(ScSepDao.class).get(id).getName());
		Thread.sleep(2500);
		assertNull(cached("sc_sep:" + id));
	}

	@Test
	public void insertUpdateDeleteKeepTheCacheInStep() throws Exception {
		ScUserDao dao = NxStorageFactory.getDao(ScUserDao.class);
		ScUser user = new ScUser();
		user.setName("n");
		// insert fills id and created on the passed object and writes that object to the cache
		// under its id.
		dao.insert(user);
		assertTrue(user.getId() >= BASE);
		assertNotNull(user.getCreated());
		ScUser inCache = (ScUser) cached("sc_user_" + user.getId());
		assertEquals("n", inCache.getName());
		assertEquals(user.getCreated(), inCache.getCreated());

		user.setName("m");
		assertEquals(1, dao.update(user));
		assertEquals("m", ((ScUser) cached("sc_user_" + user.getId())).getName());

		// delete evicts the entry, so the next get reaches the table, finds no row and returns
		// null.
		assertEquals(1, dao.delete(user.getId()));
		assertNull(cached("sc_user_" + user.getId()));
		assertNull(dao.get(user.getId()));
	}

	@Test
	public void cacheIndexServesBatchSelect() throws Exception {
		ScItemDao dao = NxStorageFactory.getDao(ScItemDao.class);
		long owner = BASE;
		String indexKey = "sc_item_own_" + owner;
		long a = insertRow("sc_item", "owner, name", owner + ", 'a'");
		long b = insertRow("sc_item", "owner, name", owner + ", 'b'");
		// The batch select caches each item and stores the set of their ids under the index key.
		assertEquals(2, dao.listByOwner(owner).size());
		assertEquals(new HashSet<Object>(Arrays.asList(a, b)), cached(indexKey));
		assertEquals("a", ((ScItem) cached("sc_item_" + owner + "_" + a)).getName());

		// After the rows are deleted directly, the listing still returns 2, answered from the
		// index and the item entries.
		sql("delete from sc_item where owner = " + owner);
		assertEquals(2, dao.listByOwner(owner).size());

		ScItem c = new ScItem(), d = new ScItem();
		c.setOwner(owner);
		d.setOwner(owner);
		// The batch insert adds the new ids to the existing index, so it holds four ids while the
		// table has only two rows. deleteByOwner therefore deletes 2 rows yet evicts the index and
		// all four item entries.
		dao.insertAll(Arrays.asList(c, d));
		assertEquals(new HashSet<Object>(Arrays.asList(a, b, c.getId(), d.getId())), cached(indexKey));
		assertEquals(4, dao.listByOwner(owner).size());

		assertEquals(2, dao.deleteByOwner(owner));
		assertNull(cached(indexKey));
		for (long id : new long[] { a, b, c.getId(), d.getId() }) {
			assertNull(cached("sc_item_" + owner + "_" + id));
		}
	}

	@Test
	public void batchInsertWithoutAutoincrementOrIndexStoresEachPo() throws Exception {
		ScTag tag = new ScTag();
		tag.setName("t" + BASE);
		NxStorageFactory.getDao(ScTagDao.class).insertAll(Arrays.asList(tag));
		assertEquals(tag.getName(), ((ScTag) cached("sc_tag_" + tag.getName())).getName());
	}

	@Test
	public void ignoreCacheAndInSelectNeverTouchTheCache() throws Exception {
		ScUserDao dao = NxStorageFactory.getDao(ScUserDao.class);
		long id = insertRow("sc_user", "name", "'x'");
		long other = insertRow("sc_user", "name", "'o'");
		// getIgnored and the IN query read the table every time, so the direct update shows at
		// once and no entry is written for the id.
		assertEquals("x", dao.getIgnored(id).getName());
		assertEquals(2, dao.list(Arrays.asList(id, other)).size());
		sql("update sc_user set name = 'y' where id = " + id);
		assertEquals("y", dao.getIgnored(id).getName());
		assertEquals("y", dao.list(Arrays.asList(id, other)).get(0).getName());
		assertNull(cached("sc_user_" + id));
	}

	@Test
	public void callbackReplacesBeforeAndAfterDb() throws Exception {
		ScUserDao dao = NxStorageFactory.getDao(ScUserDao.class);
		final long id = insertRow("sc_user", "name", "'db'");
		final ScUser fromCallback = new ScUser();
		// A non-null result from beforeDb is returned as-is, and neither the database nor afterDb
		// is reached. createCacheKey builds the same key the DAO uses.
		assertSame(fromCallback, dao.get(id, new OperationCallback() {
			public Object beforeDb(ICacheOperation cache) {
				assertEquals("sc_user_" + id, cache.createCacheKey(id));
				return fromCallback;
			}

			public void afterDb(ICacheOperation cache, Object value) {
				fail("the database must not be read");
			}
		}));

		final Object[] seen = new Object[1];
		// When beforeDb returns null, the row is read from the table and passed to afterDb. No
		// cache entry is left behind, as the final check expects.
		ScUser user = dao.get(id, new OperationCallback() {
			public Object beforeDb(ICacheOperation cache) {
				return null;
			}

			public void afterDb(ICacheOperation cache, Object value) {
				seen[0] = value;
			}
		});
		assertEquals("db", user.getName());
		assertSame(user, seen[0]);
		assertNull(cached("sc_user_" + id));
	}
}
