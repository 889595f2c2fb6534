/*
 * Declares designer storage operations: read every record, read records by a list of ids, and
 * insert a list.
 */
package com.alnelix.stampstory.db.dao;

import com.alnelix.stampstory.model.entity.StampDesigner;

import java.util.List;

public interface StampDesignerDao
{
    List<StampDesigner> getAll();


    List<StampDesigner> getByIds(List<String> ids);


    void insert(List<StampDesigner> list);


}
