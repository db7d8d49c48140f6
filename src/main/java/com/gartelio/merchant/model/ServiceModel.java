/*
 * Carries platform settings in a single PlatformSetupBean: withdrawal fees and limits for users,
 * merchants and admore, an admore recharge limit, and a service phone. Both classes implement
 * Serializable, so the whole object graph can go through Java serialization. Every value is a
 * String, so any numeric parsing is left to the caller.
 */
package com.gartelio.merchant.model;

import java.io.Serializable;

public class ServiceModel
  implements Serializable
{
  /**
   * Serialization only needs this field's name and type, not its visibility. The nested bean
   * declares no serialVersionUID, so its id is computed from its structure and changes whenever
   * its fields change.
   */
  public static final long serialVersionUID = 1L;

  private PlatformSetupBean platformSetup;

  public PlatformSetupBean getPlatformSetup()
  {
    return platformSetup;
  }

  public void setPlatformSetup(PlatformSetupBean platformSetup)
  {
    this.platformSetup = platformSetup;
  }

  public static class PlatformSetupBean implements Serializable
  {
    /**
     * Fees and limits are kept as raw strings with no parsing or range checks, and an absent value
     * stays null.
     */
    private String userWithdrawFee;
    private String userWithdrawLimit;
    private String merchantWithdrawFee;
    private String merchantWithdrawLimit;
    private String admoreWithdrawFee;
    private String admoreWithdrawLimit;
    private String admoreRechargeLimit;
    private String servicePhone;

    public String getUserWithdrawFee()
    {
      return userWithdrawFee;
    }

    public void setUserWithdrawFee(String userWithdrawFee)
    {
      this.userWithdrawFee = userWithdrawFee;
    }

    public String getUserWithdrawLimit()
    {
      return userWithdrawLimit;
    }

    public void setUserWithdrawLimit(String userWithdrawLimit)
    {
      this.userWithdrawLimit = userWithdrawLimit;
    }

    public String getMerchantWithdrawFee()
    {
      return merchantWithdrawFee;
    }

    public void setMerchantWithdrawFee(String merchantWithdrawFee)
    {
      this.merchantWithdrawFee = merchantWithdrawFee;
    }

    public String getMerchantWithdrawLimit()
    {
      return merchantWithdrawLimit;
    }

    public void setMerchantWithdrawLimit(String merchantWithdrawLimit)
    {
      this.merchantWithdrawLimit = merchantWithdrawLimit;
    }

    public String getAdmoreWithdrawFee()
    {
      return admoreWithdrawFee;
    }

    public void setAdmoreWithdrawFee(String admoreWithdrawFee)
    {
      this.admoreWithdrawFee = admoreWithdrawFee;
    }

    public String getAdmoreWithdrawLimit()
    {
      return admoreWithdrawLimit;
    }

    public void setAdmoreWithdrawLimit(String admoreWithdrawLimit)
    {
      this.admoreWithdrawLimit = admoreWithdrawLimit;
    }

    public String getAdmoreRechargeLimit()
    {
      return admoreRechargeLimit;
    }

    public void setAdmoreRechargeLimit(String admoreRechargeLimit)
    {
      this.admoreRechargeLimit = admoreRechargeLimit;
    }

    public String getServicePhone()
    {
      return servicePhone;
    }

    public void setServicePhone(String servicePhone)
    {
      this.servicePhone = servicePhone;
    }
  }
}
