package com.nordezo.sql;

/**
 * Base class for arguments used in stored procedures.
 * This class serve as a argument abstraction for unknown
 * type of parameters... also defines, some utility
 * methods and different constructor.
 */
public class SqlArgument {
    /**
     * Both type codes are stored as given with no cross-check. nullFlag is kept apart from value,
     * so a non-null value can still be flagged as SQL NULL.
     */
    public int ctsqlType;
    public int jdbcType;
    public Object value;
    public boolean nullFlag = false;

    public SqlArgument() { }

    public SqlArgument(int ctsqlType, int jdbcType, Object value, boolean isNull)
    {
        this.ctsqlType = ctsqlType;
        this.jdbcType = jdbcType;
        this.value = value;
        nullFlag = isNull;
    }

    public void SetCtsqlType(int ctsqlType)
    {
        this.ctsqlType = ctsqlType;
    }

    public void SetJdbcType(int jdbcType)
    {
        this.jdbcType = jdbcType;
    }

    public void setSqlArgument(Object value)
    {
        this.value = value;
    }

    public void setNull(boolean nullFlag)
    {
        this.nullFlag = nullFlag;
    }

    public boolean isNull()
    {
        return nullFlag;
    }

    public int getCtsqlType()
    {
        return ctsqlType;
    }

    public int getJdbcType()
    {
        return jdbcType;
    }

    public Object getSqlArgument()
    {
        return value;
    }

}
