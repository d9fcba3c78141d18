/*
 * Runs JdbcOperationNode through OneStepFlow against one in-memory H2 table shared by all tests in
 * the class, configuring the node only through its pipe-separated params string. The message
 * helper wraps alternating key/value arguments in a map under data. The tests check the row count
 * of an insert, the rows of a parameterised select, and the error codes of a failing statement and
 * of an unknown operation type.
 */
package com.zalmeto.eda.enterprise.jdbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zalmeto.eda.enterprise.core.DefaultMessage;
import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.testing.OneStepFlow;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * JDBC operations of JdbcOperationNode against an H2 database.
 */
public class JdbcOperationNodeTest {

    private static JdbcTemplateFactory templates;

    @BeforeClass
    public static void createDatabase() {
        JdbcDataSource dataSource = new JdbcDataSource();
        dataSource.setURL("jdbc:h2:mem:jdbcnode;DB_CLOSE_DELAY=-1");
        new JdbcTemplate(dataSource).execute("CREATE TABLE CUSTOMER (ID INT PRIMARY KEY, NAME VARCHAR(40))");
        // Every node shares this JdbcTemplateFactory and so the one database. ID is the primary
        // key, so inserting ID 7 succeeds only once per database.
        templates = new JdbcTemplateFactory(dataSource);
    }

    private static JdbcOperationNode node(String params) {
        JdbcOperationNode node = new JdbcOperationNode();
        node.setCtxFactory(OneStepFlow.ctxFactory());
        node.setJdbcTemplateFactory(templates);
        node.setParams(params);
        return node;
    }

    /**
     * Takes the arguments two at a time as key and value, so an odd count fails with an index
     * error. With no arguments, data holds an empty map.
     */
    private static Message message(Object... keyValues) {
        Map<String, Object> data = new HashMap<String, Object>();
        for (int i = 0; i < keyValues.length; i += 2) {
            data.put((String) keyValues[i], keyValues[i + 1]);
        }
        Message message = new DefaultMessage();
        message.put("data", data);
        return message;
    }

    @Test
    public void insertedRowIsSelectedWithParameters() {
        Message insert = message("id", 7, "name", "Smith");
        assertEquals("success", OneStepFlow.run(node("operationType=INSERT|sqlStatement=INSERT INTO CUSTOMER (ID, NAME) VALUES (?, ?)"
                + "|parameterList=id,name|parameterDelimiter=,|result_key=count"), insert));
        assertEquals(1, insert.get("count"));

        Message select = message("id", 7);
        // parameterList=id,id binds the same value twice. With id 7 the condition becomes ID < 8
        // AND ID > 6, so only the row just inserted matches.
        assertEquals("success", OneStepFlow.run(node("operationType=SELECT|sqlStatement=SELECT NAME FROM CUSTOMER WHERE ID < ? + 1 AND ID > ? - 1"
                + "|parameterList=id,id|parameterDelimiter=,|result_key=rows"), select));
        List<?> rows = (List<?>) select.get("rows");
        assertEquals(1, rows.size());
        assertEquals("Smith", ((Map<?, ?>) rows.get(0)).get("NAME"));
        assertNull(select.getException());
    }

    @Test
    public void failingStatementTakesErrorWithCode14005() {
        Message message = message();
        assertEquals("error", OneStepFlow.run(node("operationType=SELECT|sqlStatement=SELECT * FROM MISSING_TABLE"), message));
        assertEquals("14005", message.get("error.code"));
    }

    @Test
    public void unknownOperationTypeTakesErrorWithCode14006() {
        Message message = message();
        // The node doesn't accept MERGE as an operation type and answers 14006, a code distinct
        // from the 14005 given for a statement that fails in the database.
        assertEquals("error", OneStepFlow.run(node("operationType=MERGE|sqlStatement=SELECT 1"), message));
        assertEquals("14006", message.get("error.code"));
    }
}
