/*
 * Connection settings for a database source: URL, user and password, set only by the constructor
 * and read through getters.
 */
package de.calnelix.er.wizards.db;

public class DBDataSourceModel
{
   private String fUrl = null;
   private String fUser = null;
   private String fPwd = null;

   public DBDataSourceModel(String pUrl, String pUser, String pPwd)
   {
      fUrl = pUrl;
      fUser = pUser;
      fPwd = pPwd;
   }

   public String getUrl()
   {
      return (fUrl);
   }

   public String getUser()
   {
      return (fUser);
   }

   public String getPwd()
   {
      return (fPwd);
   }
}
