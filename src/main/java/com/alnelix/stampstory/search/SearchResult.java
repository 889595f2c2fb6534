/*
 * Holds the outcome of one search: the query text with the matching designers and stamp issues.
 */
package com.alnelix.stampstory.search;

import com.alnelix.stampstory.model.bo.StampDesignerBo;
import com.alnelix.stampstory.model.bo.StampIssueBo;

import java.util.ArrayList;
import java.util.List;

public class SearchResult
{
  /**
   * Both lists start empty, not null, and the setters store whatever list reference they are
   * given.
   */
  private List<StampDesignerBo> designers = new ArrayList<StampDesignerBo>();
  private List<StampIssueBo> issues = new ArrayList<StampIssueBo>();
  private String query = null;

  public List<StampDesignerBo> getDesigners()
  {
    return designers;
  }

  public void setQuery( String query )
  {
    this.query = query;
  }

  public void setDesigners( List<StampDesignerBo> designers )
  {
    this.designers = designers;
  }

  public List<StampIssueBo> getIssues()
  {
    return issues;
  }

  public void setIssues( List<StampIssueBo> issues )
  {
    this.issues = issues;
  }

  public String getQuery()
  {
    return query;
  }
}
