/*
 * Contract for objects that return their condition parameters as a Map.
 */
package com.pribedex.engine.util.draw;

import java.util.Map;

/**
 * 此类为用于采用不同的条件组合来获得要用于血缘分析的原始数据
 * 类中的方法认为为要根据特定的参数去从元数据库里取真正所需的数据
 */
public interface ICondCombination
{
    public Map getCondCombination(); // 获得原始参数 
}
