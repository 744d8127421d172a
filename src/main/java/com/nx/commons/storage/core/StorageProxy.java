/*
 * Turns calls on a DAO interface into storage operations. It acts as the reflective invocation
 * handler for that interface. The constructor reads the interface's Dao, Cache and CacheIndex
 * annotations and the PO class's field annotations into one DaoDefinition. On the first call of
 * each Method, the method, its operation type and that definition pass through the processor chain
 * and a SQL compiler, which yield an IStorageOperation. That operation is cached in a static map
 * that every proxy instance shares. Each later call reuses the cached operation, with the method
 * name set in LoggingContext while it runs.
 */
package com.nx.commons.storage.core;

import com.nx.commons.lang.parser.BeanOperation;
import com.nx.commons.lang.parser.BeanOperationFacade;
import com.nx.commons.lang.parser.FieldOperation;
import com.nx.commons.lang.throwable.NxCommonErrorCode;
import com.nx.commons.storage.anno.Autoincrement;
import com.nx.commons.storage.anno.Cache;
import com.nx.commons.storage.anno.CacheIndex;
import com.nx.commons.storage.anno.Dao;
import com.nx.commons.storage.anno.Now;
import com.nx.commons.storage.builder.SqlBuilder;
import com.nx.commons.storage.definition.DaoDefinition;
import com.nx.commons.storage.operation.IStorageOperation;
import com.nx.commons.storage.operation.OperationType;
import com.nx.commons.storage.processor.IMethodProcessor;
import com.nx.commons.storage.processor.MethodCacheProcessor;
import com.nx.commons.storage.processor.MethodParamProcessor;
import com.nx.commons.storage.processor.MethodReturnProcessor;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@Deprecated
public class StorageProxy implements InvocationHandler {
	/**
	 * Keyed by Method and shared by all proxy instances, so each method's operation is parsed at
	 * most once per class loader.
	 */
	private static final Map<Method, IStorageOperation> operationMap = new ConcurrentHashMap<Method, IStorageOperation>();
	
	/**
	 * Each processor fills the same request and response in this array order, before the SQL
	 * compiler reads the response.
	 */
	private  static final IMethodProcessor[] processorChain = {
			new MethodParamProcessor() ,
			new MethodReturnProcessor() ,
			new MethodCacheProcessor()
	};
			
	private final DaoDefinition daoDefinition;

	/**
	 * Fails at construction time with NxStorageException when the interface lacks Dao, rather than
	 * on the first call.
	 */
	public StorageProxy(Class<?> daoClass) {
		this.daoDefinition = parseDaoDefinition(daoClass);
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args)
			throws Throwable {
		// A lock-free read serves the common case. The second lookup inside the lock keeps two
		// threads that miss together from both parsing and storing the operation.
		IStorageOperation operation = operationMap.get(method);
		if (operation == null) {
			synchronized (method) {
				operation = operationMap.get(method);
				if (operation == null) {
					operation = parseOperation(method);
					operationMap.put(method, operation);
				}
			}
		}
		try{
			// The finally block clears the context even when execute throws, so a pooled thread
			// does not carry this method name into its next task.
			LoggingContext.setMethodName(method.getName());
			return operation.execute(args);
		}finally{
			LoggingContext.clear();
		}
		
	}

	private final DaoDefinition parseDaoDefinition(Class<?> daoClass) {
		DaoDefinition daoDefinition = new DaoDefinition();
		Dao dao = daoClass.getAnnotation(Dao.class);
		if (dao == null) {
			throw new NxStorageException(NxCommonErrorCode.NULL_ERROR,
					"the dao interface must annotated with Dao,but null.");
		}

		// The data source name is upper-cased, so "main" and "MAIN" select the same source.
		daoDefinition.setDataSource(dao.dataSource().toUpperCase());
		
		
		FieldOperation autoincrement = null;
		FieldOperation currentTimestamp = null;
		Class<?> poType = dao.po();
		daoDefinition.setPoType(poType);
		
		// With po left as void.class, the autoincrement, timestamp, cache and cache-index settings
		// all stay unset.
		if( poType != void.class ){
			BeanOperation poTypeParser = BeanOperationFacade.getPojoParser(poType);
			Collection<FieldOperation> fieldOperations = poTypeParser.getFieldOperations();
			for(FieldOperation fieldOperation : fieldOperations){
				// At most one field may carry Autoincrement, and it must be Long or long; a second
				// such field throws REPEAT_ELEMENT.
				if(fieldOperation.getField().getAnnotation(Autoincrement.class) != null){
					if(autoincrement != null){
						throw new NxStorageException(NxCommonErrorCode.REPEAT_ELEMENT,
								"only one field can be auto_increment at po class,but more.");
					}
					if(fieldOperation.getField().getType()  != Long.class && fieldOperation.getField().getType()  != long.class ){
						throw new NxStorageException(NxCommonErrorCode.REPEAT_ELEMENT,
								" auto_increment field must define as long type,but {0} at {1}" , 
								fieldOperation.getField().getType() , poType);
					}
					autoincrement = fieldOperation;
				}
				if(fieldOperation.getField().getAnnotation(Now.class) != null){
					if(currentTimestamp != null){
						throw new NxStorageException(NxCommonErrorCode.REPEAT_ELEMENT,
								"only one field can be auto_increment at po class,but more.");
					}
					// Exact class comparison, so a Date subclass field such as java.sql.Timestamp
					// is rejected.
					if(fieldOperation.getField().getType()  != Date.class){
						throw new NxStorageException(NxCommonErrorCode.REPEAT_ELEMENT,
								" auto_increment field must define as java.util.Date type,but {0} at {1}" , 
								fieldOperation.getField().getType() , poType);
					}
					currentTimestamp = fieldOperation;
				}
			}
			daoDefinition.setAutoincrement(autoincrement);
			daoDefinition.setCurrentTimestamp(currentTimestamp);
			Cache cache = daoClass.getAnnotation(Cache.class);
			if (cache != null) {
				daoDefinition.setCacheGroup(cache.cacheGroup());
				daoDefinition.setCacheExpireTime(cache.expireTime());
				// An unset prefix falls back to the lower-cased simple name, e.g. PO class
				// UserInfo gives "userinfo".
				if (Dao.NOT_SET.equals(cache.prefix())) {
					daoDefinition.setCachePrefix(poType.getSimpleName()
							.toLowerCase());
				} else {
					daoDefinition.setCachePrefix(cache.prefix());
				}
				daoDefinition.setCacheEnabled(true);
				daoDefinition.setCacheKeys(cache.keys());
				daoDefinition.setCacheKeySeparator(cache.keySeparator());
			}
			// Read independently of Cache, so index settings apply even without a Cache
			// annotation.
			CacheIndex cacheIndex = daoClass.getAnnotation(CacheIndex.class);
			if (cacheIndex != null) {
				daoDefinition.setCacheIndexKeys(cacheIndex.keys());
				daoDefinition.setCacheIndexValue(cacheIndex.value());
				daoDefinition.setCacheIndexPrefix(cacheIndex.prefix());
			}
		}
		
		return daoDefinition;
	}

	private final IStorageOperation parseOperation(Method method) {
		OperationType opreationType = OpreationTypeParser.parse(method);
		OperationRequest request = new OperationRequest(method, daoDefinition,
				opreationType);
		OperationResponse response = new OperationResponse(daoDefinition);
		for(IMethodProcessor process : processorChain){
			process.doProcess(request, response);
		}
		// The operation type supplies both the compiler and the factory, so it fixes which SQL
		// shape and which executable operation the method gets.
		SqlBuilder builder = opreationType.getSqlCompiler().compile(request , response);
		return opreationType.createOperation(response,builder);
	}
}
