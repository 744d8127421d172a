/*
 * Binds each storage operation kind to an operation class to instantiate, an SQL compiler, and the
 * annotation whose value() holds the method's SQL. Callers resolve a constant with getType, then
 * use it to build the operation reflectively, read the raw SQL from a method definition, and fetch
 * the compiler. Each constant holds one compiler instance, created at enum initialization and
 * shared by every use of that constant.
 */
package com.nx.commons.storage.operation;

import com.nx.commons.lang.throwable.NxCommonErrorCode;
import com.nx.commons.storage.anno.BatchDelete;
import com.nx.commons.storage.anno.BatchInsert;
import com.nx.commons.storage.anno.BatchSelect;
import com.nx.commons.storage.anno.Delete;
import com.nx.commons.storage.anno.DynamicBatchSelect;
import com.nx.commons.storage.anno.Insert;
import com.nx.commons.storage.anno.Select;
import com.nx.commons.storage.anno.Update;
import com.nx.commons.storage.builder.SqlBuilder;
import com.nx.commons.storage.compiler.DeleteSqlCompiler;
import com.nx.commons.storage.compiler.DynamicSelectSqlCompiler;
import com.nx.commons.storage.compiler.ISqlCompiler;
import com.nx.commons.storage.compiler.InsertSqlCompiler;
import com.nx.commons.storage.compiler.SelectSqlCompiler;
import com.nx.commons.storage.compiler.UpdateSqlCompiler;
import com.nx.commons.storage.core.NxStorageException;
import com.nx.commons.storage.core.OperationResponse;
import com.nx.commons.storage.definition.MethodDefinition;

import java.lang.annotation.Annotation;

@Deprecated
public enum OperationType {

    /**
     * 基础查询
     */
    SELECT(SelectOperation.class, new SelectSqlCompiler(), Select.class),
    /**
     * 批量查询，支持List参数
     */
    BATCHSELECT(BatchSelectOperation.class, new SelectSqlCompiler(), BatchSelect.class),
    /**
     * 动态批量查询，支持where in list
     */
    DYNAMICBATCHSELECT(BatchSelectOperation.class, new DynamicSelectSqlCompiler(), DynamicBatchSelect.class),
    /**
     * insert
     */
    INSERT(InsertOperation.class, new InsertSqlCompiler(), Insert.class),

    /**
     * batch insert
     */
    BATCHINSERT(BatchInsertOperation.class, new InsertSqlCompiler(), BatchInsert.class),

    /**
     * update
     */
    UPDATE(UpdateOperation.class, new UpdateSqlCompiler(), Update.class),

    /**
     * delete
     */
    DELETE(DeleteOperation.class, new DeleteSqlCompiler(), Delete.class),
    /**
     * batch delete
     */
    BATCHDELETE(BatchDeleteOperation.class, new DeleteSqlCompiler(), BatchDelete.class);

    /**
     * The class must expose a public constructor taking (OperationResponse, SqlBuilder), because
     * createOperation looks it up by exactly that signature.
     */
    private Class<? extends IStorageOperation> sqlOperation;

    private ISqlCompiler sqlCompiler;

    /**
     * getOriginalSql calls this annotation's value() member and casts the result to String.
     */
    private Class<? extends Annotation> sqlAnnotation;

    private OperationType(Class<? extends IStorageOperation> sqlOperation, ISqlCompiler sqlCompiler,
                          Class<? extends Annotation> sqlAnnotation) {
        this.sqlOperation = sqlOperation;
        this.sqlCompiler = sqlCompiler;
        this.sqlAnnotation = sqlAnnotation;
    }

    public static OperationType getType(String typeName) {
        // Case is ignored by upper-casing first, so "batchSelect" resolves to BATCHSELECT; an
        // unknown name makes valueOf throw IllegalArgumentException, and a null name throws
        // NullPointerException.
        return valueOf(typeName.toUpperCase());
    }

    public IStorageOperation createOperation(OperationResponse response, SqlBuilder builder) {
        try {
            // Any reflective failure, including a missing constructor or an exception thrown
            // inside it, is wrapped in NxStorageException with BEAN_OPERATE_ERROR.
            return sqlOperation.getConstructor(OperationResponse.class, SqlBuilder.class).newInstance(response, builder);
        } catch (Exception e) {
            throw new NxStorageException(NxCommonErrorCode.BEAN_OPERATE_ERROR, e, "create operation error");
        }
    }

    public String getOriginalSql(MethodDefinition method) {
        try {
            // If the method lacks this annotation, getAnnotation yields null and the reflective
            // invoke fails; that failure, like a non-String value(), ends in the
            // NxStorageException below.
            return (String) sqlAnnotation.getMethod("value").invoke(method.getAnnotation(sqlAnnotation));
        } catch (Exception e) {
            throw new NxStorageException(NxCommonErrorCode.BEAN_OPERATE_ERROR, e, "get annotation sql error .");
        }
    }

    /**
     * @return the sqlCompiler
     */
    public final ISqlCompiler getSqlCompiler() {
        return sqlCompiler;
    }
}
