/*
 * Turns calls on an @DAO interface into JDBC operations. Each invoked method is parsed once into a
 * JdbcOperation, cached in a map shared by all proxies, and then run with the call's arguments.
 * Parsing runs the processor chain over a request and response, wraps the @SQL text in a
 * SqlSequnce, and picks an OperationType from it and the raw parameter types. That type compiles a
 * builder and creates the operation.
 */
package com.nx.commons.jdbc.core;

import com.nx.commons.jdbc.annos.DAO;
import com.nx.commons.jdbc.annos.SQL;
import com.nx.commons.jdbc.builder.SqlBuilder;
import com.nx.commons.storage.definition.DaoDefinition;
import com.nx.commons.jdbc.definition.ParameterDefinition;
import com.nx.commons.jdbc.operation.JdbcOperation;
import com.nx.commons.jdbc.processor.IOperationProcessor;
import com.nx.commons.jdbc.processor.OperationParamProcessor;
import com.nx.commons.jdbc.processor.OperationReturnProcessor;
import com.nx.commons.lang.util.CollectionUtil;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 
 * JDBC的代理类
 * 
 */
public class JdbcProxy implements InvocationHandler {

	/** DAO注解信息 */
	private final DaoDefinition daoDefinition = new DaoDefinition();

	/**
	 * 通过代理方法,记录操作解析映射
	 * 
	 */
	private static final Map<Method, JdbcOperation> operationMap = new ConcurrentHashMap<Method, JdbcOperation>();

	/**
	 * 操作解析的处理器链
	 * 
	 */
	private static final IOperationProcessor[] processorChain = {
			new OperationParamProcessor(), new OperationReturnProcessor() };

	public JdbcProxy(Class<?> daoClass) {
		DAO dao = daoClass.getAnnotation(DAO.class);
		if (dao == null) {
			throw new JdbcException(JdbcErrorCode.PARAM_NOT_FOUND,
					"the dao interface must annotated with @DAO,but null.");
		}

		// The data source name is stored upper-cased.
		daoDefinition.setDataSource(dao.dataSource().toUpperCase());
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args)
			throws Throwable {
		// Double-checked lookup under a lock on the Method itself, so concurrent first calls parse
		// a method only once and different methods don't block each other.
		JdbcOperation operation = operationMap.get(method);
		if (operation == null) {
			synchronized (method) {
				operation = operationMap.get(method);
				if (operation == null) {
					operation = parseOperation(method);
					operationMap.put(method, operation);
				}
			}
		}

		try {
			// Cleared in finally so the name never outlives this call on the thread, even when
			// execute throws.
			LoggingContext.setMethodName(method.getName());

			return operation.execute(args);
		} finally {
			LoggingContext.clear();
		}
	}

	private final JdbcOperation parseOperation(Method method) {
		// 构造请求参数
		OperationRequest request = new OperationRequest(method, daoDefinition);

		OperationResponse response = new OperationResponse(daoDefinition);

		// Processors run in array order: parameters first, then return type.
		for (IOperationProcessor process : processorChain) {
			process.doProcess(request, response);
		}

		// Raw parameter types, together with the SQL, decide the operation type.
		List<Class<?>> types = CollectionUtil.newArrayList();
		for (ParameterDefinition parameterType : request.getMethodDefinition()
				.getParameterTypes()) {
			types.add(parameterType.getRawType());
		}

		SQL sql = request.getMethodAnnotation(SQL.class);
		if (sql == null) {
			throw new JdbcException(JdbcErrorCode.CREATE_OPERATION_ERROR,
					"the dao method must annotated with @SQL,but null : {0}", method.getName());
		}
		// Throws if the SQL text yields no token.
		SqlSequnce sqlSequnce = new SqlSequnce(sql.value());

		request.setSqlSequnce(sqlSequnce);

		OperationType operationType = OperationType.getType(sqlSequnce, types);

		SqlBuilder builder = operationType.getOperationCompiler().compile(
				request, response);

		return operationType.createOperation(response, builder);
	}
}
