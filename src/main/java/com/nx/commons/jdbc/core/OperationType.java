/*
 * Kinds of JDBC operation, each pairing a compiler that turns operation information into
 * executable SQL with a constructor for the matching operation class. getType reads the SQL's
 * leading operator case-insensitively after validation, and insert becomes BATCH_INSERT when any
 * parameter type is a Collection. createOperation then builds a new operation instance for each
 * call from an OperationResponse and a SqlBuilder. BATCH_INSERT uses the same InsertOperation
 * class as INSERT and differs only in its compiler.
 */
package com.nx.commons.jdbc.core;

import com.nx.commons.jdbc.builder.SqlBuilder;
import com.nx.commons.jdbc.compiler.BatchInsertCompiler;
import com.nx.commons.jdbc.compiler.DeleteCompiler;
import com.nx.commons.jdbc.compiler.InsertCompiler;
import com.nx.commons.jdbc.compiler.OperationCompiler;
import com.nx.commons.jdbc.compiler.SelectCompiler;
import com.nx.commons.jdbc.compiler.UpdateCompiler;
import com.nx.commons.jdbc.operation.DeleteOperation;
import com.nx.commons.jdbc.operation.InsertOperation;
import com.nx.commons.jdbc.operation.JdbcOperation;
import com.nx.commons.jdbc.operation.SelectOperation;
import com.nx.commons.jdbc.operation.UpdateOperation;

import java.lang.reflect.Constructor;
import java.util.Collection;
import java.util.List;

/**
 * 
 * jdbc-core-model代表的操作类别
 * 
 */
public enum OperationType {
	/**
	 * Each constant creates its compiler instance once, when the enum is initialized, and that
	 * instance is shared by every use of the type.
	 */
	INSERT(new InsertCompiler(), InsertOperation.class), SELECT(
			new SelectCompiler(), SelectOperation.class), UPDATE(
			new UpdateCompiler(), UpdateOperation.class), DELETE(
			new DeleteCompiler(), DeleteOperation.class), BATCH_INSERT(
			new BatchInsertCompiler(), InsertOperation.class); // 最后一个是批量插入的类型

	private static final String INSERT_OP = "insert";
	private static final String DELETE_OP = "delete";
	private static final String UPDATE_OP = "update";
	private static final String SELECT_OP = "select";

	/** 每种操作类型,有对应的编译器,来把操作信息编译成真正可执行的sql */
	private OperationCompiler operationCompiler;

	/** 操作的构造函数 */
	private Constructor<? extends JdbcOperation> operationConstructor;

	private OperationType() {
	}

	private OperationType(OperationCompiler operationCompiler) {
		this.operationCompiler = operationCompiler;
	}

	private OperationType(OperationCompiler operationCompiler,
			Class<? extends JdbcOperation> operationClass) {
		this.operationCompiler = operationCompiler;
		try {
			// The lookup runs during enum initialization, so an operation class without a public
			// (OperationResponse, SqlBuilder) constructor makes the enum itself fail to
			// initialize.
			this.operationConstructor = operationClass.getConstructor(
					OperationResponse.class, SqlBuilder.class);
		} catch (Exception e) {
			throw new JdbcException(JdbcErrorCode.CREATE_OPERATION_ERROR, e);
		}
	}

	/**
	 * 根据不同的操作类型,创建对应的实现
	 */
	public JdbcOperation createOperation(OperationResponse response,
			SqlBuilder builder) {
		try {
			// Every reflective failure is wrapped with CREATE_OPERATION_ERROR; an exception thrown
			// inside the operation's constructor arrives wrapped in InvocationTargetException and
			// becomes the cause.
			return operationConstructor.newInstance(response, builder);
		} catch (Exception e) {
			throw new JdbcException(JdbcErrorCode.CREATE_OPERATION_ERROR, e);
		}
	}

	/** 由sql和参数类型,决定具体的操作类型 */
	public static OperationType getType(SqlSequnce sqlSequnce,
			List<Class<?>> paramTypes) {
		// Validation comes first, so SQL containing 'in' with no collection parameter is rejected
		// before its operator is checked.
		validateSql(sqlSequnce, paramTypes);

		if (INSERT_OP.equalsIgnoreCase(sqlSequnce.getSqlOperator())) {
			// For example, insert SQL with parameter types [List, String] yields BATCH_INSERT,
			// while [User] yields INSERT.
			return hasCollectionTypes(paramTypes) ? BATCH_INSERT : INSERT;
		}

		if (DELETE_OP.equalsIgnoreCase(sqlSequnce.getSqlOperator())) {
			return DELETE;
		}
		if (UPDATE_OP.equalsIgnoreCase(sqlSequnce.getSqlOperator())) {
			return UPDATE;
		}
		if (SELECT_OP.equalsIgnoreCase(sqlSequnce.getSqlOperator())) {
			return SELECT;
		}

		// Any other operator, such as merge, or a null operator (equalsIgnoreCase returns false
		// for null) ends here.
		throw new JdbcException(
				JdbcErrorCode.CREATE_OPERATION_ERROR,
				"unknow operator : {0} ,supported operators insert|delete|update|select ",
				sqlSequnce.getSqlOperator());
	}

	/** 验证SQL是否有效 */
	private static void validateSql(SqlSequnce sqlSequnce,
			List<Class<?>> paramTypes) {
		// An 'in' clause needs at least one Collection-typed parameter to expand; the check does
		// not look at which parameter feeds the clause.
		if (sqlSequnce.hasInKeyWord()) {
			if (!hasCollectionTypes(paramTypes)) {
				throw new JdbcException(
						JdbcErrorCode.CREATE_OPERATION_ERROR,
						"found 'in' key word in sql:{0} but no collection type param found in params. ",
						sqlSequnce.getRawSql());
			}
		}
	}

	/**
	 * 判断参数类型列表是否包含有集合类型的参数
	 */
	private static boolean hasCollectionTypes(List<Class<?>> types) {
		// An empty type list returns false.
		boolean flag = false;
		for (Class<?> type : types) {
			// True for List, Set and other Collection subtypes but false for arrays, so an array
			// parameter does not count as a collection.
			if (Collection.class.isAssignableFrom(type)) {
				flag = true;
				break;
			}
		}
		return flag;
	}

	public final OperationCompiler getOperationCompiler() {
		return operationCompiler;
	}

}
