/*
 * Runs a JdbcCallableStatementNode through OneStepFlow against an in-memory H2 database whose
 * procedure CUSTOMERS_IN is backed by a static Java method of this class. Each test builds a fresh
 * node with one IN parameter, city. The test puts the input map under data and reads the rows from
 * rows. A call to a procedure name that doesn't exist takes the error route.
 */
package com.zalmeto.eda.enterprise.jdbc;

import static org.junit.Assert.assertEquals;

import com.zalmeto.eda.enterprise.core.DefaultMessage;
import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.jdbc.service.SimpleStoredProcedure;
import com.zalmeto.eda.enterprise.jdbc.spring.SqlParamListFactoryBean;
import com.zalmeto.eda.enterprise.testing.OneStepFlow;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.SqlParameter;

/**
 * JdbcCallableStatementNode calls a stored procedure (SimpleStoredProcedure with parameters from
 * SqlParamListFactoryBean) of an H2 database and returns its result set.
 */
public class JdbcCallableStatementNodeTest {

    private static JdbcDataSource dataSource;

    /** The body of the procedure CUSTOMERS_IN: the customers of a city. */
    public static ResultSet customersIn(Connection connection, String city) throws SQLException {
        PreparedStatement statement = connection.prepareStatement("SELECT NAME FROM CITY_CUSTOMER WHERE CITY = ? ORDER BY NAME");
        statement.setString(1, city);
        return statement.executeQuery();
    }

    @BeforeClass
    public static void createDatabase() {
        dataSource = new JdbcDataSource();
        // DB_CLOSE_DELAY=-1 keeps the in-memory database alive after its last connection closes,
        // so the table and alias survive between the JdbcTemplate here and the node's later calls.
        dataSource.setURL("jdbc:h2:mem:callable;DB_CLOSE_DELAY=-1");
        JdbcTemplate jdbc = new JdbcTemplate(dataSource);
        jdbc.execute("CREATE TABLE CITY_CUSTOMER (NAME VARCHAR(40), CITY VARCHAR(40))");
        jdbc.execute("INSERT INTO CITY_CUSTOMER VALUES ('Smith', 'Paris'), ('Jones', 'Oslo'), ('Adams', 'Paris')");
        // The alias names the static method by class and method name, which is why customersIn
        // must stay public and static.
        jdbc.execute("CREATE ALIAS CUSTOMERS_IN FOR \"" + JdbcCallableStatementNodeTest.class.getName() + ".customersIn\"");
    }

    @SuppressWarnings("unchecked")
    private static JdbcCallableStatementNode node(String procedure) throws Exception {
        SqlParamListFactoryBean parameters = new SqlParamListFactoryBean();
        // One parameter spec, in the order name, SQL type, direction. Its name city is the key the
        // tests put in the map under data.
        parameters.setParams(Arrays.asList("city,VARCHAR,IN"));
        JdbcCallableStatementNode node = new JdbcCallableStatementNode();
        node.setCtxFactory(OneStepFlow.ctxFactory());
        node.setStoredProcedure(new SimpleStoredProcedure(dataSource, procedure, (List<SqlParameter>) parameters.getObject()));
        node.setParams("data_key=data|result_key=rows");
        return node;
    }

    @Test
    public void procedureRowsAreReturned() throws Exception {
        Message message = new DefaultMessage();
        message.put("data", Collections.singletonMap("city", "Paris"));

        assertEquals("success", OneStepFlow.run(node("CUSTOMERS_IN"), message));
        // Of the three customers only Smith and Adams live in Paris, so two rows come back,
        // ordered by name.
        List<Map<?, ?>> rows = (List<Map<?, ?>>) message.get("rows");
        assertEquals(2, rows.size());
        assertEquals("Adams", rows.get(0).get("NAME"));
        assertEquals("Smith", rows.get(1).get("NAME"));
    }

    @Test
    public void failingCallTakesErrorWith00028() throws Exception {
        Message message = new DefaultMessage();
        message.put("data", Collections.singletonMap("city", "Paris"));

        assertEquals("error", OneStepFlow.run(node("NO_SUCH_PROCEDURE"), message));
        assertEquals("00028", message.get("error.code"));
    }
}
