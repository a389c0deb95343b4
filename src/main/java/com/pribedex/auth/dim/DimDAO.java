package com.pribedex.auth.dim;

import com.pribedex.db.DBQueryEngine;
import com.pribedex.db.DBUtil;
import com.pribedex.tap.system.query.QueryException;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * The dimension values a role may see, from TAP_C_ROLE_DIM_VALUE of the metadata database.
 */
public class DimDAO {
	private static Logger logger;

	private String datasourceJndi;

	public DimDAO() throws QueryException {
		init(DBUtil.getDefaultDSJndi());
	}

	private void init(String dsJndiName) {
		datasourceJndi = dsJndiName;
		logger = Logger.getLogger(DimDAO.class);
	}

	/**
	 * The values of the dimension the role may see, one row each with the value under "ID".
	 */
	public List getDimValueByRole(String roleId, String dimId) throws QueryException {
		DBQueryEngine dLocal = null;
		try {
			dLocal = new DBQueryEngine();
			dLocal.createConnection(datasourceJndi);
			String query = new StringBuffer("select DIM_VALUE_ID as ID from TAP_C_ROLE_DIM_VALUE where ROLE_ID='")
					.append(roleId).append("' and DIM_ID='").append(dimId).append("' order by 1").toString();
			return dLocal.getResultList(query);
		} catch (QueryException e) {
			logger.error(e);
			throw e;
		} finally {
			if (dLocal != null) {
				dLocal.removeDB();
			}
		}
	}
}
