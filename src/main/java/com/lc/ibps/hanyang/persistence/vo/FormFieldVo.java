/*
 * Form field type, with its options held as a JSON string.
 */
package com.lc.ibps.hanyang.persistence.vo;

import lombok.Data;

/**
 * 表单字段：类型与选项(JSON)
 */
@Data
public class FormFieldVo {

    private String fieldType;
    private String fieldOptions;
}
