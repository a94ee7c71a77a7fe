/*
 * Named group that holds a list of LableVo labels.
 */
package com.ixdario.cn.mode.v4;

import java.util.List;

public class GroupLableVo {
    public String name;
    public List<LableVo> lableVos;

}
