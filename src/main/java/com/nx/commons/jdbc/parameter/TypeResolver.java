/*
 * Pairs each supported Java type with two JDBC steps. A ParamResolver binds a value to a
 * PreparedStatement placeholder before execution, and a ResultSetResolver reads a named column
 * back after execution. Each constant also lists the classes it serves, primitive and wrapper
 * alike. TypeResolverFactory indexes those classes, so a lookup by either class reaches the same
 * constant. Binding goes through ParamResolver.resolve, which handles null itself and passes only
 * non-null values to resolveInternal.
 */
package com.nx.commons.jdbc.parameter;

import java.io.ByteArrayInputStream;
import java.sql.Blob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;

/**
 * 类型解析器<br>
 * 将jdbc api分别封装在执行sql之前和之后的不同的操作对象里面
 */
public enum TypeResolver {
	INT(new ParamResolver() {
		@Override
		public void resolveInternal(PreparedStatement ps, Object value, int i) throws SQLException {
			// The cast unboxes, so value must be an Integer; a Long or any other Number throws
			// ClassCastException instead of being converted.
			ps.setInt(i, (int) value);
		}
	}, new ResultSetResolver<Integer>() {
		@Override
		public Integer resolve(ResultSet rs, String columnName) throws SQLException {
			int value = rs.getInt(columnName);
			// getInt returns 0 for SQL NULL, so wasNull, checked right after the getter, turns
			// that case into null instead of 0.
			return rs.wasNull() ? null : value;
		}
	}, int.class, Integer.class),
	SHORT(new ParamResolver() {
		@Override
		public void resolveInternal(PreparedStatement ps, Object value, int i) throws SQLException {
			ps.setShort(i, (short) value);
		}
	}, new ResultSetResolver<Short>() {
		@Override
		public Short resolve(ResultSet rs, String columnName) throws SQLException {
			short value = rs.getShort(columnName);
			return rs.wasNull() ? null : value;
		}
	}, short.class, Short.class),
	LONG(new ParamResolver() {
		@Override
		public void resolveInternal(PreparedStatement ps, Object value, int i) throws SQLException {
			ps.setLong(i, (long) value);
		}
	}, new ResultSetResolver<Long>() {
		@Override
		public Long resolve(ResultSet rs, String columnName) throws SQLException {
			long value = rs.getLong(columnName);
			return rs.wasNull() ? null : value;
		}
	}, long.class, Long.class),
	FLOAT(new ParamResolver() {
		@Override
		public void resolveInternal(PreparedStatement ps, Object value, int i) throws SQLException {
			ps.setFloat(i, (float) value);
		}
	}, new ResultSetResolver<Float>() {
		@Override
		public Float resolve(ResultSet rs, String columnName) throws SQLException {
			float value = rs.getFloat(columnName);
			return rs.wasNull() ? null : value;
		}
	}, float.class, Float.class),
	DOUBLE(new ParamResolver() {
		@Override
		public void resolveInternal(PreparedStatement ps, Object value, int i) throws SQLException {
			ps.setDouble(i, (double) value);
		}
	}, new ResultSetResolver<Double>() {
		@Override
		public Double resolve(ResultSet rs, String columnName) throws SQLException {
			double value = rs.getDouble(columnName);
			return rs.wasNull() ? null : value;
		}
	}, double.class, Double.class),
	BOOLEAN(new ParamResolver() {
		@Override
		public void resolveInternal(PreparedStatement ps, Object value, int i) throws SQLException {
			ps.setBoolean(i, (boolean) value);
		}
	}, new ResultSetResolver<Boolean>() {
		@Override
		public Boolean resolve(ResultSet rs, String columnName) throws SQLException {
			boolean value = rs.getBoolean(columnName);
			return rs.wasNull() ? null : value;
		}
	}, boolean.class, Boolean.class),
	BLOB(new ParamResolver() {
		@Override
		public void resolveInternal(PreparedStatement ps, Object value, int i) throws SQLException {
			// Sends the array as a stream, so value must be a byte[].
			ps.setBinaryStream(i, new ByteArrayInputStream((byte[]) value));
		}
	}, new ResultSetResolver<byte[]>() {
		@Override
		public byte[] resolve(ResultSet rs, String columnName) throws SQLException {
			Blob blob = rs.getBlob(columnName);
			if (blob == null) {
				return null;
			}
			// Blob positions start at 1, so this copies the whole value; the long length is cast
			// to int.
			return blob.getBytes(1, (int) blob.length());
		}
	}, byte[].class),
	DATE(new ParamResolver() {
		@Override
		public void resolveInternal(PreparedStatement ps, Object value, int i) throws SQLException {
			// setObject leaves the mapping of the Date value to the driver.
			ps.setObject(i, value);
		}
	}, new ResultSetResolver<Date>() {
		@Override
		public Date resolve(ResultSet rs, String columnName) throws SQLException {
			// Returns a Timestamp, which is a Date, or null for SQL NULL.
			return rs.getTimestamp(columnName);
		}
	}, Date.class, Timestamp.class),
	STRING(new ParamResolver() {
		@Override
		public void resolveInternal(PreparedStatement ps, Object value, int i) throws SQLException {
			// toString lets any non-null object be bound as text.
			ps.setString(i, value.toString());
		}
	}, new ResultSetResolver<String>() {
		@Override
		public String resolve(ResultSet rs, String columnName) throws SQLException {
			return rs.getString(columnName);
		}
	}, String.class);
	private ResultSetResolver<?> rsResolver;
	private ParamResolver psResolver;
	/**
	 * Classes this constant handles; TypeResolverFactory maps each of them to this constant.
	 */
	private Class<?>[] releatedTypes;

	public abstract static class ParamResolver {
		public abstract void resolveInternal(PreparedStatement ps, Object value, int i) throws SQLException;

		/**
		 * Entry point for binding: null becomes setNull with Types.NULL, so resolveInternal
		 * implementations never see null. Index i is the 1-based placeholder position.
		 */
		public void resolve(PreparedStatement ps, Object value, int i) throws SQLException {
			if (value == null) {
				ps.setNull(i, Types.NULL);
			} else {
				this.resolveInternal(ps, value, i);
			}
		};
	}

	/**
	 * Reads one column, by name, from the row the ResultSet cursor is on; the caller positions the
	 * cursor.
	 */
	public interface ResultSetResolver<T> {
		T resolve(ResultSet rs, String columnName) throws SQLException;
	}

	TypeResolver(ParamResolver psResolver, ResultSetResolver<?> rsResolver, Class<?>... releatedTypes) {
		this.psResolver = psResolver;
		this.rsResolver = rsResolver;
		this.releatedTypes = releatedTypes;

	}

	TypeResolver(Class<?>... releatedTypes) {
		this.releatedTypes = releatedTypes;
	}

	public Class<?>[] getReleatedTypes() {
		return releatedTypes;
	}

	public ResultSetResolver<?> getRsResolver() {
		return rsResolver;
	}

	public ParamResolver getPsResolver() {
		return psResolver;
	}
}
